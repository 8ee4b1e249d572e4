package app.wifi.util;

import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import app.wifi.type.WifiCipher;

/**
 * Small Wi-Fi helpers of the engine.
 */
public final class WifiUtils {

    private WifiUtils() {
    }

    /**
     * The gateway of the current Wi-Fi (the device's own access point in AP mode), e.g. "192.168.4.1".
     */
    public static String getGatewayIp(WifiManager wifiManager) {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        return intToIp(dhcpInfo == null ? 0 : dhcpInfo.gateway);
    }

    /**
     * DhcpInfo addresses are little-endian ints.
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static String quote(String s) {
        return s == null ? null : "\"" + s + "\"";
    }

    /**
     * Strips the quotes the framework puts around SSIDs and keys; "<unknown ssid>" and null stay as they are.
     */
    public static String unquote(String s) {
        // At least two characters, so a lone quote stays as it is; "\"\"" becomes "".
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    public static WifiCipher getCipher(WifiConfiguration config) {
        // A pre-shared key means WPA whatever the key management says; only a WEP key in slot 0
        // means WEP; anything else is open.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) || config.preSharedKey != null) {
            return WifiCipher.WIFI_CIPHER_WPA;
        }
        if (config.wepKeys != null && config.wepKeys[0] != null) {
            return WifiCipher.WIFI_CIPHER_WEP;
        }
        return WifiCipher.WIFI_CIPHER_NO_PASS;
    }

    /**
     * The configuration the engine saves for a network: quoted SSID and key, key management by cipher.
     */
    public static WifiConfiguration createConfiguration(String ssid, WifiCipher cipher, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        if (cipher == WifiCipher.WIFI_CIPHER_WPA) {
            config.preSharedKey = quote(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (cipher == WifiCipher.WIFI_CIPHER_WEP) {
            config.wepKeys[0] = quote(password);
            // Key slot 0, where getCipher and WiFiRetryTask read it.
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }
}
