package app.wifi.callback;

/**
 * Disconnect: onResult(1) when the connection was dropped, 0 when there was nothing the app could drop.
 */
public interface WiFiDisconnectCallback {

    void onStart();

    /**
     * Also 1 when only a connect in progress was cancelled.
     */
    void onResult(int state);
}
