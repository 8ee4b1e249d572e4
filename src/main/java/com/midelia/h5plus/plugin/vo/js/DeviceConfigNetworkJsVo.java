/*
 * Gson-mapped request that pairs a deviceType string with device-specific configData of type T.
 * ApConfigStrategy reads the same two keys from the data object with JsonParser rather than
 * through this class, and forwards configData as raw JSON text.
 */
package com.midelia.h5plus.plugin.vo.js;

import com.google.gson.annotations.SerializedName;

/**
 * 设备配网
 */
public class DeviceConfigNetworkJsVo<T> {

    /**
     * 设备类型。取值范围：{@link com.midelia.h5plus.plugin.wifi.strategy.ApConfigStrategy.DeviceType}
     */
    @SerializedName("deviceType")
    private String deviceType;

    /**
     * 配网信息
     */
    @SerializedName("configData")
    private T configData;

    public T getConfigData() {
        return configData;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setConfigData(T configData) {
        this.configData = configData;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
