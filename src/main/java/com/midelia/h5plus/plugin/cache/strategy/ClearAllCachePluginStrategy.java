/*
 * Clears the whole KvStore and answers the webview with a fixed success message. onSuccess saves
 * the plugin in a field, clears the store and calls complete. handleAction sends its response
 * through that saved plugin, so it needs onSuccess to have run first on this shared instance, or
 * the field is still null.
 */
package com.midelia.h5plus.plugin.cache.strategy;

import com.midelia.h5plus.plugin.AbstractBaseFeature2;
import com.midelia.h5plus.plugin.IPluginStrategy2;
import com.midelia.h5plus.plugin.vo.js.CacheJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import app.util.KvStore;

public class ClearAllCachePluginStrategy implements IPluginStrategy2<CacheJsVo<String>> {

  /**
   * Assigned only in onSuccess; handleAction reads it.
   */
  private AbstractBaseFeature2<CacheJsVo<String>> feature;


  @Override
  public void handleAction(IWebview pWebview, JsVo<CacheJsVo<String>> jsVo) {
    NativeResponseVo<String> nativeResponseVo = new NativeResponseVo<>();
    // The payload is fixed: the data echoes the action name "clearAll" and the progress is 100.
    nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
    nativeResponseVo.setData("clearAll");
    nativeResponseVo.setDesc("清除成功");
    nativeResponseVo.setProgress(100);
    feature.sendResponse(pWebview, jsVo.getCallBackId(), nativeResponseVo, false);
  }

  @Override
  public void onSuccess(IWebview pWebview, JsVo<CacheJsVo<String>> jsVo,
                        NativeResponseVo<String> nativeResponseVo,
                        AbstractBaseFeature2<CacheJsVo<String>> pFeature) {
    this.feature = pFeature;
    KvStore.clear();
    feature.complete();
  }

  /**
   * onFailure and handleError leave the store unchanged.
   */
  @Override
  public void onFailure(IWebview pWebview, JsVo<CacheJsVo<String>> jsVo,
                        NativeResponseVo<String> nativeResponseVo,
                        AbstractBaseFeature2<CacheJsVo<String>> pFeature) {

  }

  @Override
  public void handleError(IWebview webView, String callbackId, String msg) {

  }

}
