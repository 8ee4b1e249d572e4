/*
 * Common fields for connect tasks, which WifiClient reads directly: target SSID, result callback
 * and timeout in ms.
 */
package app.wifi.task;

import app.wifi.callback.WiFiConnectCallback;

/**
 * A connect to one network; timeout in ms (-1: none).
 */
public abstract class WiFiCredentialTask extends WiFiTask {

    public String ssid;
    public WiFiConnectCallback callback;
    /**
     * WifiClient applies a timeout only when it is above 0.
     */
    public long timeout = -1;

    protected WiFiCredentialTask(String ssid, WiFiConnectCallback callback) {
        this.ssid = ssid;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ssid=" + ssid + ", state=" + getState() + ", timeout=" + timeout + "}";
    }
}
