package app.wifi.task;

import app.wifi.callback.WiFiStatusCallback;

/**
 * Asks the connect state of one network.
 */
public class WiFiStatusTask extends WiFiTask {

    /**
     * Quoted or plain; WifiClient unquotes it before comparing.
     */
    public String ssid;
    public WiFiStatusCallback callback;

    public WiFiStatusTask(String ssid, WiFiStatusCallback callback) {
        this.ssid = ssid;
        this.callback = callback;
    }
}
