/*
 * Gateway record read from server JSON: Gson maps the keys named in SerializedName onto the three
 * string fields, and the getters only read them back.
 */
package gatewayvo;

import com.google.gson.annotations.SerializedName;

/**
 * A gateway as the server knows it (findByGatewayId).
 */
public class GatewayInfoVo {

    @SerializedName("gatewayId")
    private String gatewayId;

    @SerializedName("channelId")
    private String channelId;

    @SerializedName("activateStatus")
    private String activateStatus;

    public String getGatewayId() {
        return gatewayId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getActivateStatus() {
        return activateStatus;
    }
}
