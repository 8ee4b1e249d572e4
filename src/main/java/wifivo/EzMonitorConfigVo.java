package wifivo;

import com.google.gson.annotations.SerializedName;

import app.vo.WifiInfoResponseVo;

/**
 * Camera set-up from the page: its global id (serial), deviceInfo and networkInfo networks.
 */
public class EzMonitorConfigVo {

    /**
     * Filled by Gson from the page's JSON. There are no setters, and missing keys leave the field
     * null.
     */
    @SerializedName("globalId")
    private String globalId;

    @SerializedName("deviceInfo")
    private WifiInfoResponseVo deviceInfo;

    /**
     * Same type as deviceInfo, but a separate network entry.
     */
    @SerializedName("networkInfo")
    private WifiInfoResponseVo networkInfo;

    public String getGlobalId() {
        return globalId;
    }

    public WifiInfoResponseVo getDeviceInfo() {
        return deviceInfo;
    }

    public WifiInfoResponseVo getNetworkInfo() {
        return networkInfo;
    }
}
