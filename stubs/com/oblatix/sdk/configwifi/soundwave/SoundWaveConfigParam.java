// Stand-in for the camera maker's Wi-Fi provisioning SDK (com.oblatix.sdk.configwifi): sound-wave parameters.
package com.oblatix.sdk.configwifi.soundwave;

public class SoundWaveConfigParam {
    public String routerWifiSsid;
    public String routerWifiPwd;
    public String deviceSerial;
}
