/*
 * Writes the key and value from the request into KvStore and replies with a fixed success message.
 * onSuccess saves the plugin, stores the pair, logs what the store now returns for that key, and
 * calls complete. handleAction sends its response through the saved plugin, so onSuccess must run
 * before it on this shared instance.
 */
package com.midelia.h5plus.plugin.cache.strategy;

import com.midelia.h5plus.plugin.AbstractBaseFeature2;
import com.midelia.h5plus.plugin.IPluginStrategy2;
import com.midelia.h5plus.plugin.vo.js.CacheJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import app.util.KvStore;
import app.util.Logger;

public class PutCachePluginStrategy implements IPluginStrategy2<CacheJsVo<String>> {

  /**
   * Set in onSuccess and read in handleAction; it stays null until the first success callback.
   */
  private AbstractBaseFeature2<CacheJsVo<String>> feature;

  @Override
  public void handleAction(IWebview pWebview, JsVo<CacheJsVo<String>> jsVo) {
    NativeResponseVo<String> nativeResponseVo = new NativeResponseVo<>();
    nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
    // The data echoes the action name "put" rather than the stored value.
    nativeResponseVo.setData("put");
    nativeResponseVo.setDesc("保存成功");
    nativeResponseVo.setProgress(100);
    feature.sendResponse(pWebview, jsVo.getCallBackId(), nativeResponseVo, false);
  }

  @Override
  public void onSuccess(IWebview pWebview, JsVo<CacheJsVo<String>> jsVo,
                        NativeResponseVo<String> nativeResponseVo,
                        AbstractBaseFeature2<CacheJsVo<String>> pFeature) {
    this.feature = pFeature;
    //写入到缓存
    CacheJsVo<String> data = jsVo.getData();
    // Writing an existing key again puts the new value in place of the old one.
    KvStore.put(data.getKey(), data.getValue());
    // Reads the value back right after writing and logs it at error level, e.g.
    // "key:tokenvalue:abc", because no separator comes before "value:".
    Logger.error("key:" + data.getKey() + "value:" + KvStore.getString(data.getKey()));
    feature.complete();
  }

  /**
   * 请求失败回调
   *
   * @param pWebview         ui
   * @param jsVo             js数据
   * @param nativeResponseVo native回调前端数据
   */
  @Override
  public void onFailure(IWebview pWebview, JsVo<CacheJsVo<String>> jsVo,
                        NativeResponseVo<String> nativeResponseVo,
                        AbstractBaseFeature2<CacheJsVo<String>> pFeature) {

  }

  /**
   * Nothing is reported to the webview here.
   */
  @Override
  public void handleError(IWebview webView, String callbackId, String msg) {

  }

}
