/*
 * Shared base of the socket-based strategies; each subclass only fixes the mode passed to the
 * constructor. requestMqttConfig asks the device server for the MQTT configuration with two fixed
 * request codes, and startConfig hands both networks, that configuration and the mode to
 * SocketActivity.
 */
package strategy;

import android.app.Activity;

import com.midelia.iot.SocketActivity;
import com.midelia.iot.vo.MqttWifiConfigVo;
import com.midelia.iot.wifi.info.WiFiScanInfo;

import api.ApiClient;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import net.ResultTransformers;

/**
 * The strategies' shared part: the MQTT configuration comes from the device server, and the device
 * configuration goes on in SocketActivity in the strategy's mode.
 */
public abstract class SocketConfigStrategy implements ActionStrategy {
    private static final String OEM_CODE = "liefeng";
    private static final String IOT_TYPE = "common";
    private final String mode;

    protected SocketConfigStrategy(@SocketActivity.ConfigMode String mode) {
        this.mode = mode;
    }

    @Override
    public Observable<MqttWifiConfigVo> requestMqttConfig() {
        // The request is subscribed on the IO scheduler and no observeOn is set here, so items and
        // errors reach the subscriber on an IO thread unless the caller switches threads.
        return ApiClient.getInstance().getDeviceApi().getMqttConfig(OEM_CODE, IOT_TYPE)
                .compose(ResultTransformers.parseTo(MqttWifiConfigVo.class))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void startConfig(Activity activity, WiFiScanInfo current, WiFiScanInfo target, MqttWifiConfigVo mqttConfig) {
        SocketActivity.start(activity, current, target, mqttConfig, mode);
    }
}
