package app.wifi.callback;

/**
 * Answer to a status query: the ConnectState type of the asked network.
 */
public interface WiFiStatusCallback {

    /**
     * 0 disconnected, 1 connecting, 2 connected, as in ConnectState.
     */
    void onResult(int state);
}
