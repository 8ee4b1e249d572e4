package app.vo;

import com.google.gson.annotations.SerializedName;

import app.wifi.data.WifiItem;
import app.wifi.type.WifiCipher;

/**
 * A network the page asks to join: an item of the scan list (ssid, ...) with the password, the cipher
 * (WIFI_CIPHER_WPA, WIFI_CIPHER_WEP, WIFI_CIPHER_NO_PASS) and the state (ConnectState.type: 2 = connected).
 */
public class WifiInfoResponseVo extends WifiItem {

    @SerializedName("password")
    private String password;

    /**
     * Gson reads the WifiCipher constant name; a name it does not know gives null.
     */
    @SerializedName("cipher")
    private WifiCipher cipher;

    /**
     * 0 when absent; only 2 means connected.
     */
    @SerializedName("state")
    private int state;

    public String getPassword() {
        return password;
    }

    public WifiCipher getCipher() {
        return cipher;
    }

    public int getState() {
        return state;
    }
}
