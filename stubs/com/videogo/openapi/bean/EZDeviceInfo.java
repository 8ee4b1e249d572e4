// Stand-in for the camera maker's open SDK (com.videogo): the device facts the platform answers for a serial.
package com.videogo.openapi.bean;

public class EZDeviceInfo {
    private String deviceSerial;
    private int isEncrypt;
    private int supportPtz;
    private int supportTalk;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public boolean isSupportPTZ() {
        return supportPtz == 1;
    }

    public boolean isSupportTalk() {
        return supportTalk != 0;
    }
}
