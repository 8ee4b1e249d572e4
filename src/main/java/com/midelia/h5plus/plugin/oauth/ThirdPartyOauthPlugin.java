/*
 * Routes third-party authorization actions to one strategy per action name. Each strategy is
 * created on first use and cached, so later doAction and handleCallback calls for the same action
 * reach the same instance and its stored state.
 */
package com.midelia.h5plus.plugin.oauth;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.oauth.strategy.wechat.WeChatOauthPluginStrategy;

import io.dcloud.common.DHInterface.IWebview;

import java.util.HashMap;

/**
 * description: 第三方授权
 **/
public class ThirdPartyOauthPlugin extends AbstractBaseFeature {


    public interface Action {
        String WE_CHAT = "weChat";
        String QQ = "qq";
    }


    private final HashMap<String, IPluginStrategy> strategies = new HashMap<>();

    /**
     * Only "weChat" has a strategy. "qq" and any other name leave strategy null and throw "no
     * strategy configured" without caching anything. A null action finds nothing in the map and
     * then throws NullPointerException at the switch on a null string.
     */
    private IPluginStrategy getStrategy(String action) {
        IPluginStrategy strategy = strategies.get(action);
        if (strategy == null) {
            switch (action) {
                case Action.WE_CHAT:
                    strategy = new WeChatOauthPluginStrategy();
                    break;
                case Action.QQ:
                    break;
                default:
                    break;
            }
            if (strategy == null) {
                throw new RuntimeException("未配置对应策略！！！");
            } else {
                strategies.put(action, strategy);
            }
        }
        return strategy;
    }

    @Override
    public boolean shouldDispose() {
        return false;
    }


    @Override
    public void handleCallback(IWebview pWebview, String action, String callBackId) {
        getStrategy(action).handleAction(pWebview, callBackId);
    }

    @Override
    public void doAction(IWebview pWebview, String action, String[] params, int progress) {
        getStrategy(action).executeAction(pWebview, params, progress, this);
    }
}
