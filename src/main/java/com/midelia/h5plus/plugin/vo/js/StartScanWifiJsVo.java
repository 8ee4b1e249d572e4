/*
 * Scan request holding a single flag for including 5 GHz networks; ConnectWifiStrategy sets it to
 * true before it asks for a scan.
 */
package com.midelia.h5plus.plugin.vo.js;

import com.google.gson.annotations.SerializedName;

public class StartScanWifiJsVo {

    /**
     * 是否扫描5g频率的wifi
     */
    @SerializedName("isScan5gWifi")
    private boolean isScan5gWifi;

    public boolean isScan5gWifi() {
        return isScan5gWifi;
    }

    public void setScan5gWifi(boolean scan5gFrequencyWifi) {
        this.isScan5gWifi = scan5gFrequencyWifi;
    }
}
