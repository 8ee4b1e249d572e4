// Stand-in for the camera maker's Wi-Fi provisioning SDK (com.oblatix.sdk.configwifi): the progress
// codes its callbacks report.
package com.oblatix.sdk.configwifi;

public enum EZConfigWifiInfoEnum {
    CONNECTING_SENT_CONFIGURATION_TO_DEVICE(101, "configuration sent to device"),
    CONNECTED_TO_WIFI(102, "device connected to Wi-Fi"),
    CONNECTED_TO_PLATFORM(103, "device connected to platform");

    public final int code;
    public final String description;

    EZConfigWifiInfoEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
