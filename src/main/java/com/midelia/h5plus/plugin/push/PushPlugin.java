/*
 * Routes the three push actions, setTags, bindAlias and unbindAlias, to one strategy object per
 * action name. Strategies are created on first use and cached. doAction calls a strategy's
 * executeAction and passes this plugin as the feature. handleCallback later asks the same cached
 * strategy to send its response.
 */
package com.midelia.h5plus.plugin.push;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.push.strategy.BindAliasPushPluginStrategy;
import com.midelia.h5plus.plugin.push.strategy.SetTagPushPluginStrategy;
import com.midelia.h5plus.plugin.push.strategy.UnbindAliasPushPluginStrategy;

import io.dcloud.common.DHInterface.IWebview;

import java.util.HashMap;

public class PushPlugin extends AbstractBaseFeature {

    /**
     * There is one instance per action name, reused on every later call. The feature a strategy
     * stores in doAction is therefore still there when handleCallback reaches it.
     */
    private final HashMap<String, IPluginStrategy> strategies = new HashMap<>();

    /**
     * The cache is checked first, and the switch runs only on a miss. A null action passes the map
     * lookup but makes the String switch throw a NullPointerException.
     */
    private IPluginStrategy getStrategy(String action) {
        IPluginStrategy strategy = strategies.get(action);
        if (strategy == null) {
            switch (action) {
                case Action.setTagsAction:
                    strategy = new SetTagPushPluginStrategy();
                    break;
                case Action.bindAliasAction:
                    strategy = new BindAliasPushPluginStrategy();
                    break;
                case Action.unbindAliasAction:
                    strategy = new UnbindAliasPushPluginStrategy();
                    break;
            }
            if (strategy != null) {
                strategies.put(action, strategy);
            } else {
                // Unknown names are never cached, so every call with one throws again.
                throw new RuntimeException("未配置对应策略！！！");
            }
        }
        return strategy;
    }

    @Override
    public void handleCallback(IWebview pWebview, String action, String callbackID) {
        // This depends on doAction having already run for this action, because handleAction sends
        // through the feature that executeAction stored.
        getStrategy(action).handleAction(pWebview, callbackID);
    }

    @Override
    public void doAction(IWebview pWebview, String action, String[] args, int progress) {
        getStrategy(action).executeAction(pWebview, args, progress, this);
    }

    @Override
    public boolean shouldDispose() {
        return false;
    }

    public interface Action {
        String setTagsAction = "setTags";
        String bindAliasAction = "bindAlias";
        String unbindAliasAction = "unbindAlias";
    }
}
