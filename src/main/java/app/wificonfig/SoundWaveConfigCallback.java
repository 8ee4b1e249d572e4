/*
 * Receives SDK events during sound-wave setup and forwards the result to the WifiConfigHelper
 * passed in. A timeout, or the phone's media volume not being at maximum, stops sound-wave
 * configuration and then emits a fixed user-facing message as an error. Every other error code is
 * only logged. When the device reports it has joined Wi-Fi, the helper is completed before
 * sound-wave configuration is stopped.
 */
package app.wificonfig;

import com.oblatix.sdk.configwifi.EZConfigWifiErrorEnum;
import com.oblatix.sdk.configwifi.EZConfigWifiInfoEnum;
import com.oblatix.sdk.configwifi.common.EZConfigWifiCallback;

import app.util.Logger;

public class SoundWaveConfigCallback extends EZConfigWifiCallback {

    private WifiConfigHelper helper;


    public SoundWaveConfigCallback(WifiConfigHelper helper) {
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
        // Only a timeout or a low media volume ends the attempt. Other codes leave it running.
        boolean isNeedStopConfig = false;
        if (code == EZConfigWifiErrorEnum.CONFIG_TIMEOUT.code) {
            description = "用户配网超时";
            isNeedStopConfig = true;
        } else if (code == EZConfigWifiErrorEnum.PHONE_MEDIA_VALUE_NOT_MAX.code) {
            description = "声波配网时将音量调到最大，用以提高配网成功率";
            isNeedStopConfig = true;
        }
        // Stopping first halts the SDK even if the helper has no emitter.
        if (isNeedStopConfig) {
            helper.stopConfig(WifiConfigHelper.ConfigAction.SOUND_WAVE_CONFIG);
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
        // Success means the device joined the router's Wi-Fi. The subscriber completes before
        // stopSoundWaveConfig is called.
        if (EZConfigWifiInfoEnum.CONNECTED_TO_WIFI.code == code) {
            helper.complete();
            helper.stopConfig(WifiConfigHelper.ConfigAction.SOUND_WAVE_CONFIG);
        } else if (code == EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code) {
            Logger.error("正在配网中。。。");
        }
    }
}
