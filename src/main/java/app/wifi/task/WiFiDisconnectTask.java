/*
 * Carries only the callback; WifiClient answers 1 when a connect, a network request or the link
 * was dropped, and 0 otherwise.
 */
package app.wifi.task;

import app.wifi.callback.WiFiDisconnectCallback;

/**
 * Drops the current Wi-Fi connection.
 */
public class WiFiDisconnectTask extends WiFiTask {

    public WiFiDisconnectCallback callback;

    public WiFiDisconnectTask(WiFiDisconnectCallback callback) {
        this.callback = callback;
    }
}
