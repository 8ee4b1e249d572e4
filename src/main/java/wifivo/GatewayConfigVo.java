package wifivo;

import com.google.gson.annotations.SerializedName;

import app.vo.BaseRequestVo;
import app.vo.WifiInfoResponseVo;

/**
 * Simple gateway set-up from the page: the gateway's id, its hotspot (apInfo), the home Wi-Fi (wifiInfo), the
 * MQTT keep-alive and its UDP port.
 */
public class GatewayConfigVo extends BaseRequestVo {

    /**
     * Filled by Gson; a missing key leaves it null.
     */
    @SerializedName("gatewayId")
    private String gatewayId;

    /**
     * An int, so a missing key reads as 0, not null.
     */
    @SerializedName("keepAliveInterval")
    private int keepAliveInterval;

    @SerializedName("apInfo")
    private WifiInfoResponseVo apInfo;

    /**
     * Separate from apInfo, although both share the same type.
     */
    @SerializedName("wifiInfo")
    private WifiInfoResponseVo wifiInfo;

    public String getGatewayId() {
        return gatewayId;
    }

    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public WifiInfoResponseVo getApInfo() {
        return apInfo;
    }

    public WifiInfoResponseVo getWifiInfo() {
        return wifiInfo;
    }
}
