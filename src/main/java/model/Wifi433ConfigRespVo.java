package model;

/**
 * A gateway's reply to the Wi-Fi/MQTT configuration it was sent.
 */
public class Wifi433ConfigRespVo {
    /**
     * There is no setter, so only reflective parsing of the reply sets this field.
     */
    private String gatewayMac;

    public String getGatewayMac() {
        return gatewayMac;
    }
}
