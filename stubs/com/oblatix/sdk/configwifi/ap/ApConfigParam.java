// Stand-in for the camera maker's Wi-Fi provisioning SDK (com.oblatix.sdk.configwifi): AP-mode parameters.
package com.oblatix.sdk.configwifi.ap;

public class ApConfigParam {
    public String routerWifiSsid;
    public String routerWifiPwd;
    public String deviceSerial;
    public String deviceVerifyCode;
    public String deviceHotspotSsid;
    public String deviceHotspotPwd;
    public boolean autoConnect;
}
