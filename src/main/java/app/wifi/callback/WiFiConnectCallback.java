package app.wifi.callback;

import android.net.wifi.WifiConfiguration;

/**
 * Progress of one connect: onStart, then onConfigured with the configuration the engine built for the network,
 * then onResult (5 connected, 2 failed, 3 a saved/retried network failed: wrong password).
 */
public interface WiFiConnectCallback {

    /**
     * Result codes for onResult; 3 only comes for a WiFiRetryTask, see WifiClient.failTask.
     */
    int RESULT_FAILED = 2;
    int RESULT_RETRY_FAILED = 3;
    int RESULT_CONNECTED = 5;

    void onStart();

    void onConfigured(WifiConfiguration config);

    void onResult(int type);
}
