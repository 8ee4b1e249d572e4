package app.wifi.callback;

import android.content.Intent;

/**
 * The four Wi-Fi broadcasts that WiFiStatusReceiver passes on.
 */
public interface WifiStatusCallback {

    /**
     * Runs on the main thread, like any receiver registered without a handler.
     */
    void onWifiStateChanged(Intent intent);

    void onSupplicantStateChanged(Intent intent);

    void onNetworkStateChanged(Intent intent);

    void onScanResultsAvailable(Intent intent);
}
