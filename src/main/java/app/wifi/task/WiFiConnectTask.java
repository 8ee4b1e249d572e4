package app.wifi.task;

import app.wifi.callback.WiFiConnectCallback;
import app.wifi.type.WifiCipher;

/**
 * Connect with a cipher and a password (null for an open network).
 */
public class WiFiConnectTask extends WiFiCredentialTask {

    public WifiCipher cipher;
    /**
     * For WPA from Android 10 it must be 8 to 63 characters, or the request fails.
     */
    public String password;

    public WiFiConnectTask(String ssid, WifiCipher cipher, String password, WiFiConnectCallback callback) {
        super(ssid, callback);
        this.cipher = cipher;
        this.password = password;
    }
}
