package app.wifi.type;

/**
 * Connect state of a network, as stored in WiFiScanInfo.connectType.
 */
public enum ConnectState {
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2);

    /**
     * These values are also what WiFiStatusCallback.onResult reports.
     */
    public final int type;

    ConnectState(int type) {
        this.type = type;
    }
}
