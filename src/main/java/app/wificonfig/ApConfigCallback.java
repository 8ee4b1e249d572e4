/*
 * Receives events from the Wi-Fi configuration SDK while a device is set up through its own
 * hotspot, and passes the outcome to the WifiConfigHelper given at construction. Three error codes
 * (timeout, missing location permission, wrong verify code) stop AP configuration and then send a
 * fixed user-facing message to the helper as an error. Any other error is only logged. Success is
 * counted as soon as the configuration has been sent to the device. The helper is completed first
 * and AP configuration is stopped after that. The report* overrides only log.
 */
package app.wificonfig;

import com.oblatix.sdk.configwifi.EZConfigWifiErrorEnum;
import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;
import com.oblatix.sdk.configwifi.common.EZConfigWifiCallback;

import app.util.Logger;

/**
 * @see WifiConfigHelper
 */
public class ApConfigCallback extends EZConfigWifiCallback {

    /**
     * Receives complete, stopConfig and emitError calls. It is set once in the constructor.
     */
    private WifiConfigHelper helper;

    public ApConfigCallback(WifiConfigHelper helper) {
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
        Logger.error("code:" + code + " description:" + description);
        // Only the three codes matched below end the attempt. Any other error code is logged and
        // configuration keeps running.
        boolean isNeedStopConfig = false;
        if (code == EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code) {
            description = "用户配网超时";
            isNeedStopConfig = true;
        } else if (code == EZConfigWifiErrorEnum.MAY_LACK_LOCATION_PERMISSION.code) {
            description = "用户授予app定位权限，并打开定位开关";
            isNeedStopConfig = true;
        } else if (code == EZConfigWifiErrorEnum.WRONG_DEVICE_VERIFY_CODE.code) {
            description = "用户验证码输入错误";
            isNeedStopConfig = true;
        }

        // The SDK is stopped before the error is emitted, so it halts even when the helper holds
        // no emitter and emitError does nothing.
        if (isNeedStopConfig) {
            helper.stopConfig(WifiConfigHelper.ConfigAction.AP_CONFIG);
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
        Logger.error("code:" + code + " message:" + message);
        // Success here means the configuration was delivered to the device, not that the device
        // reached the platform. complete runs before stopAPConfig, so the subscriber finishes
        // first.
        if (code == EZConfigWifiInfoEnum.CONNECTING_SENT_CONFIGURATION_TO_DEVICE.code) {
            helper.complete();
            helper.stopConfig(WifiConfigHelper.ConfigAction.AP_CONFIG);
        } else if (code == EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code) {
            // Reaching the platform is only logged and changes no state.
            Logger.error("正在配网中。。。");
        }
    }

    /**
     * Error callback
     *
     * @param error error code
     */
    @Override
    public void reportError(EZConfigWifiErrorEnum error) {
        // Only logs the enum's code and description. The helper is not told.
        super.reportError(error);
        Logger.error(String.format("code:%s description:%s", error.code, error.description));
    }

    /**
     * Info callback
     *
     * @param info Info message
     */
    @Override
    public void reportInfo(EZConfigWifiInfoEnum info) {
        super.reportInfo(info);
        Logger.error(String.format("code:%s description:%s", info.code, info.description));
    }
}
