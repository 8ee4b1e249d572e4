package wifivo;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import app.vo.BaseRequestVo;
import app.vo.WifiInfoResponseVo;

/**
 * Sleep belt set-up from the page: the belt's hotspot (connectInfo), the home Wi-Fi it is to join (wifi) and
 * its TCP port. toString() is the line sent to the belt, as the app's own TCP set-up sends it:
 * {"wifi":{"ssid":...,"password":...}}.
 */
public class SleepConfigVo extends BaseRequestVo {

    @SerializedName("connectInfo")
    private WifiInfoResponseVo connectInfo;

    @SerializedName("wifi")
    private WifiInfoResponseVo wifi;

    /**
     * Not sent to the belt; only toString's line goes there.
     */
    @SerializedName("deviceMac")
    private String deviceMac;

    public WifiInfoResponseVo getConnectInfo() {
        return connectInfo;
    }

    public WifiInfoResponseVo getWifi() {
        return wifi;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * Needs wifi to be set. Only its ssid and password go into the line; connectInfo and deviceMac
     * stay out.
     */
    @Override
    public String toString() {
        // JsonObject escapes quotes and backslashes in the ssid and password.
        JsonObject network = new JsonObject();
        network.addProperty("ssid", wifi.getSsid());
        network.addProperty("password", wifi.getPassword());
        JsonObject line = new JsonObject();
        line.add("wifi", network);
        return line.toString();
    }
}
