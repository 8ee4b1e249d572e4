package strategy;

import android.app.Activity;

import com.midelia.iot.vo.MqttWifiConfigVo;
import com.midelia.iot.wifi.info.WiFiScanInfo;

import io.reactivex.rxjava3.core.Observable;

/**
 * What the Wi-Fi list does for one kind of device: fetch the MQTT configuration the device gets,
 * and go on to the device configuration once the phone has joined the device's network.
 */
public interface ActionStrategy {
    Observable<MqttWifiConfigVo> requestMqttConfig();

    void startConfig(Activity activity, WiFiScanInfo current, WiFiScanInfo target, MqttWifiConfigVo mqttConfig);
}
