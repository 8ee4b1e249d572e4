/*
 * Receives SDK events during SmartConfig setup and forwards the result to the WifiConfigHelper
 * passed in. A timeout, or the phone being unable to send the configuration, stops SmartConfig and
 * then emits a fixed user-facing message as an error. Every other error code is only logged. When
 * the device reports it has joined Wi-Fi, the helper is completed before SmartConfig is stopped.
 */
package app.wificonfig;

import com.oblatix.sdk.configwifi.EZConfigWifiErrorEnum;
import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;
import com.oblatix.sdk.configwifi.common.EZConfigWifiCallback;

import app.util.Logger;

public class SmartConfigCallback extends EZConfigWifiCallback {

    private WifiConfigHelper helper;

    public SmartConfigCallback(WifiConfigHelper helper) {
        this.helper = helper;
    }

    /**
     * Error callback
     *
     * @param code        error code
     * @param description error description
     */
    @Override
    public void onError(int code, String description) {
        super.onError(code, description);
        Logger.debug("code:" + code + " description:" + description);
        // Only a timeout or a failure to send the configuration ends the attempt. Other codes
        // leave it running.
        boolean isNeedStopConfig = false;
        if (code == EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code) {
            description = "用户配网超时";
            isNeedStopConfig = true;
        } else if (code == EZConfigWifiErrorEnum.CAN_NOT_SEND_CONFIGURATION_TO_DEVICE.code) {
            description = "使用SmartConfig配网时，手机必须连接到wifi";
            isNeedStopConfig = true;
        }
        // Stopping first halts the SDK even if the helper has no emitter.
        if (isNeedStopConfig) {
            helper.stopConfig(WifiConfigHelper.ConfigAction.SMART_CONFIG);
            helper.emitError(description);
        }
    }

    /**
     * Info callback
     *
     * @param code    Info code
     * @param message Info message
     */
    @Override
    public void onInfo(int code, String message) {
        super.onInfo(code, message);
        Logger.debug("code:" + code + " message:" + message);
        // For SmartConfig, success means the device has joined the router's Wi-Fi, not that it has
        // reached the platform.
        if (EZConfigWifiInfoEnum.CONNECTED_TO_WIFI.code == code) {
            helper.complete();
            helper.stopConfig(WifiConfigHelper.ConfigAction.SMART_CONFIG);
        } else if (code == EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code) {
            Logger.error("正在配网中。。。");
        }
    }
}
