/*
 * Maps a WifiCipher to the coarse security type that WifiClient reports with each connect state
 * change.
 */
package app.wifi.type;

/**
 * Security of the network whose connect state changed.
 */
public enum WiFiSecurityType {
    OPEN,
    WEP,
    WPA,
    UNKNOWN;

    public static WiFiSecurityType of(WifiCipher cipher) {
        if (cipher == null) {
            return UNKNOWN;
        }
        switch (cipher) {
            case WIFI_CIPHER_NO_PASS:
                return OPEN;
            case WIFI_CIPHER_WEP:
                return WEP;
            case WIFI_CIPHER_WPA:
                return WPA;
            // WIFI_CIPHER_INVALID, the one remaining constant, lands here.
            default:
                return UNKNOWN;
        }
    }
}
