/*
 * Routes the cache actions "put", "get" and "clearAll" to one strategy object per action, which is
 * created on first use and kept in a map. handleCallback, onSuccess and onFailure each look up the
 * strategy by the action name and delegate to it. onSuccess and onFailure also pass this plugin,
 * so the strategy can keep it for sending its response. isSync returns false.
 */
package com.midelia.h5plus.plugin.cache;

import com.midelia.h5plus.plugin.AbstractBaseFeature2;
import com.midelia.h5plus.plugin.IPluginStrategy2;
import com.midelia.h5plus.plugin.cache.strategy.ClearAllCachePluginStrategy;
import com.midelia.h5plus.plugin.cache.strategy.GetCachePluginStrategy;
import com.midelia.h5plus.plugin.cache.strategy.PutCachePluginStrategy;
import com.midelia.h5plus.plugin.vo.js.CacheJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import java.util.HashMap;

public class CachePlugin extends AbstractBaseFeature2<CacheJsVo<String>> {
  /**
   * Maps an action name to its strategy instance, so every request for the same action reuses that
   * object and its fields.
   */
  private final HashMap<String, IPluginStrategy2<CacheJsVo<String>>> strategies =
      new HashMap<>();

  /**
   * Returns the stored strategy, or builds one from the action name and stores it. A null action
   * throws NullPointerException at the String switch.
   */
  private IPluginStrategy2<CacheJsVo<String>> getStrategy(String action) {
    IPluginStrategy2<CacheJsVo<String>> strategy = strategies.get(action);
    if (strategy == null) {

      switch (action) {
        case CachePlugin.Action.PUT:
          strategy = new PutCachePluginStrategy();
          break;
        case CachePlugin.Action.GET:
          strategy = new GetCachePluginStrategy();
          break;
        case CachePlugin.Action.CLEAR_ALL:
          strategy = new ClearAllCachePluginStrategy();
          break;
        default:

          break;
      }
      // Only the default branch leaves strategy null, so an unknown action such as "remove" throws
      // here and is never stored.
      if (strategy == null) {
        throw new RuntimeException("未配置对应策略！！！");
      }
      strategies.put(action, strategy);
    }
    return strategy;
  }

  @Override
  public void handleCallback(IWebview pWebview, String action, JsVo<CacheJsVo<String>> jsVo) {
    IPluginStrategy2<CacheJsVo<String>> strategy = getStrategy(action);
    strategy.handleAction(pWebview, jsVo);
  }

  @Override
  public void onSuccess(IWebview pWebview, String action, JsVo<CacheJsVo<String>> jsVo,
                        NativeResponseVo<String> nativeResponseVo) {
    IPluginStrategy2<CacheJsVo<String>> strategy = getStrategy(action);
    // Passing this lets the strategy keep the plugin and later send its response through it.
    strategy.onSuccess(pWebview, jsVo, nativeResponseVo, this);
  }

  @Override
  public void onFailure(IWebview pWebview, String action, JsVo<CacheJsVo<String>> jsVo,
                        NativeResponseVo<String> nativeResponseVo) {
    IPluginStrategy2<CacheJsVo<String>> strategy = getStrategy(action);
    strategy.onFailure(pWebview, jsVo, nativeResponseVo, this);
  }

  @Override
  public boolean isSync() {
    return false;
  }


  /**
   * Interface fields are implicitly static final constants, which the case labels in getStrategy
   * need.
   */
  public interface Action {
    String PUT = "put";
    String GET = "get";
    String CLEAR_ALL = "clearAll";
  }
}
