/*
 * Gson target for a WeChat request: "way" picks the sub-strategy and "configData" carries that
 * way's parameters.
 */
package com.midelia.h5plus.plugin.oauth.vo;

import com.google.gson.annotations.SerializedName;

public class ThirdPartyOauthConfigJsVo {
    //操作类型
    @SerializedName("way")
    private String way;
    /**
     * 配置类型，根据不同操作类型具体对应配置类型
     */
    @SerializedName("configData")
    private ThirdPartyOauthWayConfigDataJsVo configData;

    /**
     * Null when the JSON has no "configData" key.
     */
    public ThirdPartyOauthWayConfigDataJsVo getConfigData() {
        return configData;
    }

    public void setConfigData(ThirdPartyOauthWayConfigDataJsVo configData) {
        this.configData = configData;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

}
