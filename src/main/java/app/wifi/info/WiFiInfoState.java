/*
 * An immutable snapshot of Wi-Fi state that WifiClient builds once per event and hands to every
 * WiFiStateListener.
 */
package app.wifi.info;

import android.net.NetworkInfo;

/**
 * A snapshot of the Wi-Fi state handed to WiFiStateListener.onWiFiInfoUpdated.
 */
public class WiFiInfoState {
    public final boolean enabled;
    /**
     * null when not connected or when the system hides the SSID.
     */
    public final String ssid;
    /**
     * Taken from WifiInfo, or 0 when the system returns no connection info.
     */
    public final int rssi;
    public final NetworkInfo.DetailedState state;

    public WiFiInfoState(boolean enabled, String ssid, int rssi, NetworkInfo.DetailedState state) {
        this.enabled = enabled;
        this.ssid = ssid;
        this.rssi = rssi;
        this.state = state;
    }

    @Override
    public String toString() {
        return "WiFiInfoState{enabled=" + enabled + ", ssid=" + ssid + ", rssi=" + rssi + ", state=" + state + "}";
    }
}
