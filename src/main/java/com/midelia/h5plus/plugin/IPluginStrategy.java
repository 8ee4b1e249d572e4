/*
 * Contract for a strategy that performs a named action on behalf of an AbstractBaseFeature host,
 * receiving the raw argument array and the host itself. isSync and requestPermissions by default
 * delegate to PluginPermissionHelper, passing the strategy as the subject. Progress lists step
 * values from 0 to 100 in tens, and Action.FINISH names the closing step.
 */
package com.midelia.h5plus.plugin;

import android.app.Activity;

import com.midelia.h5plus.plugin.permissions.PermissionJsVo;

import io.dcloud.common.DHInterface.IWebview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.permission2.PermissionRejectCallback;

import pluginsupport.PluginPermissionHelper;

public interface IPluginStrategy {

  /**
   * SOURCE retention keeps the annotation out of class files; its int fields are compile-time
   * constants usable anywhere.
   */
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

  void handleAction(IWebview pWebview, String action);

  default boolean isSync() {
    return PluginPermissionHelper.isSync(this);
  }

  /**
   * progress is passed on as the actionId of AbstractBaseFeature.executeAction.
   */
  void executeAction(IWebview pWebview, String[] array, int progress, AbstractBaseFeature plugin);

  default void requestPermissions(Activity pActivity, PermissionJsVo permissionJsVo,
          PermissionRejectCallback callback) {
    PluginPermissionHelper.requestPermissions(this, pActivity, permissionJsVo, callback);
  }
  
}
