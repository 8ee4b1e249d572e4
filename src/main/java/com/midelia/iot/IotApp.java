/*
 * Configures the shared WifiManager2 with a 20 second timeout (20 * 1000 ms) and initialises it
 * when the app starts.
 */
package com.midelia.iot;

import com.midelia.lib.base.AbstractBaseApp;

import app.wifi.WifiConfig;
import app.wifi.WifiManager2;

public class IotApp extends AbstractBaseApp {

    @Override
    public void initApp(AbstractBaseApp application) {
        WifiConfig wifiConfig = new WifiConfig.Builder().setTimeout(20 * 1000L).build();
        WifiManager2.getInstance().setConfig(wifiConfig).init(application);
    }
}
