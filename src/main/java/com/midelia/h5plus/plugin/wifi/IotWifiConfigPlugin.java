/*
 * Routes web-page calls for Wi-Fi work to one strategy per action string. doAction and
 * handleCallback both look the strategy up by action, create it on first use and cache it in the
 * strategies map, so later calls with the same action reach the same strategy object and any state
 * it keeps. The scan strategy comes from StartScanWifiStrategy.getInstance(), which
 * ConnectWifiStrategy also calls to find scan results. The other strategies are new instances held
 * per plugin object.
 */
package com.midelia.h5plus.plugin.wifi;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.wifi.strategy.ApConfigStrategy;
import com.midelia.h5plus.plugin.wifi.strategy.ConnectWifiStrategy;
import com.midelia.h5plus.plugin.wifi.strategy.SmartConfigStrategy;
import com.midelia.h5plus.plugin.wifi.strategy.SoundWaveConfigStrategy;
import com.midelia.h5plus.plugin.wifi.strategy.StartScanWifiStrategy;

import io.dcloud.common.DHInterface.IWebview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * wifi配网插件
 */

public class IotWifiConfigPlugin extends AbstractBaseFeature {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        /**
         * 搜索热点
         */
        public static final String START_SCAN_WIFI = "startScanWifi";

        /**
         * 连接热点
         */
        public static final String CONNECT_WIFI = "connectWifi";

        /**
         * ap配网
         */
        public static final String AP_CONFIG = "apConfig";

        public static final String SMART_CONFIG = "smartConfig";

        /**
         * 声波配网
         */
        public static final String SOUND_WAVE_CONFIG = "soundWaveConfig";

    }

    /**
     * Cache keyed by action string; getStrategy fills it lazily and nothing here clears it.
     */
    private final HashMap<String, IPluginStrategy> strategies = new HashMap<>();

    private IPluginStrategy getStrategy(String action) {
        IPluginStrategy strategy = strategies.get(action);
        if (strategy == null) {
            // A null action throws NullPointerException here, because a switch on a String calls
            // hashCode.
            switch (action) {
                //扫描周边热点
                case Action.START_SCAN_WIFI:
                    strategy = StartScanWifiStrategy.getInstance();
                    break;
                //连接热点
                case Action.CONNECT_WIFI:
                    strategy = new ConnectWifiStrategy();
                    break;
                //ap配网
                case Action.AP_CONFIG:
                    strategy = new ApConfigStrategy();
                    break;
                //声波配网
                case Action.SOUND_WAVE_CONFIG:
                    strategy = new SoundWaveConfigStrategy();
                    break;
                case Action.SMART_CONFIG:
                    strategy = new SmartConfigStrategy();
                    break;

                default:
                   break;
            }
            // An unknown action reaches this point with strategy still null and fails with a
            // RuntimeException, so it is never cached.
            if (null == strategy) {
                throw new RuntimeException("\u672a\u914d\u7f6e\u5bf9\u5e94\u7b56\u7565\uff01\uff01\uff01");
            }
            strategies.put(action, strategy);
        }
        return strategy;
    }

    @Override
    public void handleCallback(IWebview pWebview, String action, String callBackId) {
        // handleCallback passes the callback id to the strategy's handleAction, while doAction
        // passes the input array, the progress step and this plugin as the feature.
        getStrategy(action).handleAction(pWebview, callBackId);
    }

    @Override
    public void doAction(IWebview pWebview, String action, String[] aInput, int actionProcess) {
        getStrategy(action).executeAction(pWebview, aInput, actionProcess, this);
    }

    @Override
    public boolean shouldDispose() {
        return true;
    }
}
