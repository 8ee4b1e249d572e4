/*
 * Handles file requests by picking a strategy from the payload's resource type, not from the
 * action. "img" goes to ImgFileStrategy, and "audio", "video" and "other" each get their own
 * BaseFilePlugin instance. onSuccess forwards only the "save" action, while onFailure always
 * forwards and then calls complete. isSync returns true.
 */
package com.midelia.h5plus.plugin.file;

import com.midelia.h5plus.plugin.AbstractBaseFeature2;
import com.midelia.h5plus.plugin.IPluginStrategy2;
import com.midelia.h5plus.plugin.file.strategy.BaseFilePlugin;
import com.midelia.h5plus.plugin.file.strategy.ImgFileStrategy;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import java.util.HashMap;

public class FilePlugin extends AbstractBaseFeature2<FileJsVo> {
  private final HashMap<String, IPluginStrategy2<FileJsVo>> strategies =
      new HashMap<>();

  /**
   * The map is filled before the null check, so an unknown type stores null. Each later call for
   * that type misses again, runs the switch again and throws again. A null type throws
   * NullPointerException at the switch.
   */
  private IPluginStrategy2<FileJsVo> getStrategy(String type) {
    IPluginStrategy2<FileJsVo> strategy = strategies.get(type);
    if (strategy == null) {
      switch (type) {
        case FileJsVo.Type.IMG:
          strategy = new ImgFileStrategy();
          break;

        case FileJsVo.Type.AUDIO:
        case FileJsVo.Type.VIDEO:
        case FileJsVo.Type.OTHER:
          strategy = new BaseFilePlugin();
          break;
        default:

          break;
      }
      strategies.put(type, strategy);
    }
    if (strategy == null) {
      throw new RuntimeException("未配置对应策略！！！");
    }
    return strategy;
  }

  @Override
  public boolean isSync() {
    return true;
  }

  @Override
  public void handleCallback(IWebview pWebview, String action, JsVo<FileJsVo> jsVo) {
    // The action argument is ignored; the payload's type alone chooses the strategy.
    IPluginStrategy2<FileJsVo> strategy = getStrategy(jsVo.getData().getType());
    strategy.handleAction(pWebview, jsVo);
  }

  @Override
  public void onSuccess(IWebview pWebview, String action, JsVo<FileJsVo> jsVo,
                        NativeResponseVo<String> nativeResponseVo) {
    // Success callbacks for any action other than "save" are dropped without a response.
    if (FilePlugin.Action.SAVE.equals(action)) {
      IPluginStrategy2<FileJsVo> strategy = getStrategy(jsVo.getData().getType());
      strategy.onSuccess(pWebview, jsVo, nativeResponseVo, this);
    }

  }

  @Override
  public void onFailure(IWebview pWebview, String action, JsVo<FileJsVo> jsVo,
                        NativeResponseVo<String> nativeResponseVo) {
    IPluginStrategy2<FileJsVo> strategy = getStrategy(jsVo.getData().getType());
    strategy.onFailure(pWebview, jsVo, nativeResponseVo, this);
    // complete runs here after the strategy's own onFailure, whatever that strategy did.
    this.complete();
  }

  public interface Action {
    String SAVE = "save";
  }

}
