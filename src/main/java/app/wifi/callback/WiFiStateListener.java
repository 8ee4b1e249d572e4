/*
 * Callbacks WifiClient makes to each listener registered with request(key, listener), in
 * registration order: scan start, results and stop, a connect starting, configurations saved or
 * forgotten, connect state and Wi-Fi snapshots.
 */
package app.wifi.callback;

import android.net.wifi.WifiConfiguration;

import com.midelia.iot.wifi.info.WiFiScanInfo;

import java.util.List;

import app.wifi.info.WiFiInfoState;
import app.wifi.type.WiFiScanType;
import app.wifi.type.WiFiSecurityType;

/**
 * Everything the engine does, for listeners registered with WifiClient.request(key, listener).
 */
public interface WiFiStateListener {

    void onScanStart();

    /**
     * isInit is true when the connect is a WiFiRetryTask with a saved configuration, and false for
     * a first connect.
     */
    void onSsidInit(String SSID, boolean isInit);

    void onSsidRemoved(String SSID);

    void onConfigSaved(String SSID, WifiConfiguration configuration);

    void onWiFiInfoUpdated(WiFiInfoState info);

    void onConnectStateChanged(String SSID, WiFiSecurityType type);

    void onScanResult(WiFiScanType type, List<WiFiScanInfo> list);

    void onScanStop();
}
