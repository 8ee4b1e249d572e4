// Stand-in for the camera maker's Wi-Fi provisioning SDK (com.oblatix.sdk.configwifi, a vendor AAR
// with native code that no Maven repository serves): the error codes its callbacks report.
package com.oblatix.sdk.configwifi;

public enum EZConfigWifiErrorEnum {
    CONFIG_TIMEOUT(1, "config timeout"),
    MAY_LACK_LOCATION_PERMISSION(2, "location permission missing or location off"),
    WRONG_DEVICE_VERIFY_CODE(3, "wrong device verify code"),
    CAN_NOT_SEND_CONFIGURATION_TO_DEVICE(4, "can not send configuration to device"),
    PHONE_MEDIA_VALUE_NOT_MAX(5, "media volume is not at maximum");

    public final int code;
    public final String description;

    EZConfigWifiErrorEnum(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
