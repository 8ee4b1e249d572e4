package app.wifi.type;

/**
 * Wi-Fi encryption of a network. The order is part of the contract: WiFiScanInfo.toString() writes ordinal().
 */
public enum WifiCipher {
    WIFI_CIPHER_WPA,
    WIFI_CIPHER_WEP,
    WIFI_CIPHER_NO_PASS,
    /**
     * Appending keeps the written ordinals; inserting shifts those after it.
     */
    WIFI_CIPHER_INVALID
}
