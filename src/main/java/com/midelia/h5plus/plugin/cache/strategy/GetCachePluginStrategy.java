/*
 * Reads one string from KvStore by the key in the request and returns it to the webview. onSuccess
 * saves the plugin and the looked-up value in fields, then calls complete. handleAction builds the
 * response from those fields, so it needs onSuccess first. The plugin reuses one instance per
 * action, so value holds the result of the latest lookup.
 */
package com.midelia.h5plus.plugin.cache.strategy;

import com.midelia.h5plus.plugin.AbstractBaseFeature2;
import com.midelia.h5plus.plugin.IPluginStrategy2;
import com.midelia.h5plus.plugin.vo.js.CacheJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import app.util.KvStore;

public class GetCachePluginStrategy implements IPluginStrategy2<CacheJsVo<String>> {

  private AbstractBaseFeature2<CacheJsVo<String>> feature;
  /**
   * Null until onSuccess runs, yet handleAction calls replace on it.
   */
  private String value;

  @Override
  public void handleAction(IWebview pWebview, JsVo<CacheJsVo<String>> jsVo) {
    NativeResponseVo<String> nativeResponseVo = new NativeResponseVo<>();
    nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
    // Every double quote becomes a single quote, e.g. {"a":1} is sent as {'a':1}.
    nativeResponseVo.setData(value.replace("\"", "'"));
    nativeResponseVo.setDesc("获取成功");
    nativeResponseVo.setProgress(100);

    feature.sendResponse(pWebview, jsVo.getCallBackId(), nativeResponseVo, false);
  }

  @Override
  public void onSuccess(IWebview pWebview, JsVo<CacheJsVo<String>> jsVo,
                        NativeResponseVo<String> nativeResponseVo,
                        AbstractBaseFeature2<CacheJsVo<String>> pFeature) {
    this.feature = pFeature;
    CacheJsVo<String> data = jsVo.getData();
    // The key comes from the payload that the webview sent.
    this.value = KvStore.getString(data.getKey());
    feature.complete();
  }

  /**
   * A failure leaves value as it was from the previous lookup.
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
