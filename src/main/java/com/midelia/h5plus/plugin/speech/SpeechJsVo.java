/*
 * Speech payload. way picks start or stop, and data holds the text that synthesis speaks.
 */
package com.midelia.h5plus.plugin.speech;

import com.google.gson.annotations.SerializedName;

public class SpeechJsVo {

    @SerializedName("way")
    private String way;
    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }

    public String getWay() {
        return way;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setWay(String way) {
        this.way = way;
    }

    /**
     * Strategies compare way only with startWay, so any other value, null included, takes their
     * stop branch.
     */
    public interface Way {
        String startWay = "start";
        String stopWay = "stop";
    }
}
