package app.wifi.info;

/**
 * The network a connect request is about, read by WiFiNetworkCallback.
 */
public class WiFiConnectStatusInfo {
    /**
     * Taken as is from WiFiConnectTask.ssid when WifiClient makes a request.
     */
    public String ssid;

    public WiFiConnectStatusInfo(String ssid) {
        this.ssid = ssid;
    }
}
