package app.wifi.data;

import app.wifi.type.WifiCipher;

/**
 * One network of a scan as the H5 page gets it (Gson).
 */
public class WifiItem {

    /**
     * Gson writes the private fields by name, so renaming one changes the JSON keys the page
     * reads; connectType holds a ConnectState type.
     */
    private String ssid;
    private int level;
    private int connectType;
    private WifiCipher wifiCipher;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setWifiCipher(WifiCipher wifiCipher) {
        this.wifiCipher = wifiCipher;
    }
}
