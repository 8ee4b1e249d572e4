/*
 * Gives WiFiStateListener an implementation in which every callback does nothing: scan start,
 * results and stop, and SSID, configuration, info and connection-state changes. A subclass can
 * override only the events it needs, and the rest are ignored.
 */
package app.wifi2;

import android.net.wifi.WifiConfiguration;

import com.midelia.iot.wifi.info.WiFiScanInfo;

import app.wifi.info.WiFiInfoState;

import app.wifi.callback.WiFiStateListener;

import java.util.List;

import app.wifi.type.WiFiScanType;
import app.wifi.type.WiFiSecurityType;

/**
 * wifi状态改变的回调适配器
 */
public class WiFiStateAdapter implements WiFiStateListener {

    @Override
    public void onScanStart() {
    }

    @Override
    public void onSsidInit(String SSID, boolean isInit) {

    }

    @Override
    public void onSsidRemoved(String SSID) {

    }

    @Override
    public void onConfigSaved(String SSID, WifiConfiguration configuration) {

    }

    @Override
    public void onWiFiInfoUpdated(WiFiInfoState info) {
    }

    @Override
    public void onConnectStateChanged(String SSID, WiFiSecurityType type) {


    }

    @Override
    public void onScanResult(WiFiScanType type, List<WiFiScanInfo> list) {

    }

    @Override
    public void onScanStop() {
    }
}
