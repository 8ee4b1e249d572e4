/*
 * Progress report that pairs an int progress with the WifiInfoResponseVo being configured. Both
 * values are set in the constructor and no setters exist, so any later change would come only from
 * Gson writing the fields by reflection.
 */
package com.midelia.h5plus.plugin.vo.js;

import com.google.gson.annotations.SerializedName;

import app.vo.WifiInfoResponseVo;

public class WifiConfigJsVo {

    @SerializedName("progress")
    private int progress;

    @SerializedName("wifiInfo")
    private WifiInfoResponseVo wifiInfo;


    public WifiConfigJsVo(int progress, WifiInfoResponseVo wifiInfo) {
        this.progress = progress;
        this.wifiInfo = wifiInfo;
    }

    public int getProgress() {
        return progress;
    }


    public WifiInfoResponseVo getWifiInfo() {
        return wifiInfo;
    }


}
