/*
 * Forwards Wi-Fi broadcasts to a WifiStatusCallback. Each of the four recognized WifiManager
 * actions (Wi-Fi state, supplicant state, network state, scan results) maps to one callback method
 * that receives the whole Intent. Broadcasts with any other action or no action, or arriving when
 * the callback is null, are ignored.
 */
package com.midelia.iot.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.wifi.callback.WifiStatusCallback;

public class WiFiStatusReceiver extends BroadcastReceiver {

    private WifiStatusCallback callback;

    public WiFiStatusReceiver(WifiStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With a null callback every broadcast returns here, so such a receiver does nothing.
        if (callback == null || action == null || TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION: {
                callback.onWifiStateChanged(intent);
            }
            break;
            case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION: {
                callback.onSupplicantStateChanged(intent);
            }
            break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
                callback.onNetworkStateChanged(intent);
            }
            break;
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION: {
                callback.onScanResultsAvailable(intent);
            }
            break;
            default:
        }
    }
}
