// Stand-in for the camera maker's Wi-Fi provisioning SDK (com.oblatix.sdk.configwifi): SmartConfig parameters.
package com.oblatix.sdk.configwifi.smartconfig;

public class SmartConfigParam {
    public String routerWifiSsid;
    public String routerWifiPwd;
    public String deviceSerial;
}
