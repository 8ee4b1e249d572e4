package app.wifi.callback;

import android.net.wifi.WifiInfo;

import app.wifi.task.WiFiConnectTask;
import app.wifi.task.WiFiCredentialTask;

/**
 * What WiFiNetworkCallback asks of the engine.
 */
public interface WiFiManagerListener {

    WifiInfo getConnectionInfo();

    /**
     * The connect task in progress, or null.
     */
    WiFiConnectTask getCurrentTask();

    /**
     * WifiClient only logs state; listeners get the SSID, its security and a fresh WiFiInfoState.
     */
    void notifyConnectState(String ssid, int state);

    void onLinkChanged();

    void onConnectFailed(WiFiCredentialTask task);
}
