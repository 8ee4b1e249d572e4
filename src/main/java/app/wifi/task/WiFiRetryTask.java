package app.wifi.task;

import android.net.wifi.WifiConfiguration;

import app.wifi.callback.WiFiConnectCallback;
import app.wifi.util.WifiUtils;

/**
 * Connect again with a saved configuration; cipher and password are read from it.
 */
public class WiFiRetryTask extends WiFiConnectTask {

    public WifiConfiguration configuration;

    public WiFiRetryTask(String ssid, WifiConfiguration configuration, WiFiConnectCallback callback) {
        // Keys are stored quoted, so they are unquoted here; with neither key set the password
        // stays null.
        super(ssid, WifiUtils.getCipher(configuration), WifiUtils.unquote(configuration.preSharedKey != null
                ? configuration.preSharedKey : configuration.wepKeys[0]), callback);
        this.configuration = configuration;
    }
}
