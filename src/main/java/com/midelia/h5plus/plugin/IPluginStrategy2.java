/*
 * Generic contract for strategies working with an AbstractBaseFeature2<T> host. Actions receive
 * the parsed JsVo<T>, and onSuccess and onFailure mirror the host's routing by progress. The host
 * is passed as impl so a strategy can call complete, fail or sendProgress on it. handleError
 * reports a message for a callback id. isSync and requestPermissions default to
 * PluginPermissionHelper, passing the strategy as the subject.
 */
package com.midelia.h5plus.plugin;

import android.app.Activity;

import com.midelia.h5plus.plugin.permissions.PermissionJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.permission2.PermissionRejectCallback;

import pluginsupport.PluginPermissionHelper;

public interface IPluginStrategy2<T> {

  @Retention(RetentionPolicy.SOURCE)
  @interface Progress {

    int PROGRESS_0 = 0;
    int PROGRESS_10 = 10;
    int PROGRESS_20 = 20;
    int PROGRESS_30 = 30;
    int PROGRESS_40 = 40;
    int PROGRESS_50 = 50;
    int PROGRESS_60 = 60;
    int PROGRESS_70 = 70;
    int PROGRESS_80 = 80;
    int PROGRESS_90 = 90;
    int PROGRESS_100 = 100;
  }

  interface Action {

    String FINISH = "finish";
  }

  void handleAction(IWebview pWebview, JsVo<T> jsVo);

  /**
   * impl is the running feature whose emitter drives the stream, so results must be pushed through
   * it rather than a new instance.
   */
  void onSuccess(IWebview pWebview, JsVo<T> jsVo, NativeResponseVo<String> nativeResponseVo,
          AbstractBaseFeature2<T> impl);

  void onFailure(IWebview pWebview, JsVo<T> jsVo, NativeResponseVo<String> nativeResponseVo,
          AbstractBaseFeature2<T> impl);

  default boolean isSync() {
    return PluginPermissionHelper.isSync(this);
  }

  default void requestPermissions(Activity pActivity, PermissionJsVo jsVo, PermissionRejectCallback proxy) {
    PluginPermissionHelper.requestPermissions(this, pActivity, jsVo, proxy);
  }

  void handleError(IWebview pWebview, String callBackId, String msg);

}
