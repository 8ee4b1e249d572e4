package app.wifi.callback;

/**
 * Removal of a saved network: onResult(0) when nothing could be removed, 1 when it was removed.
 */
public interface WiFiDeleteCallback {

    void onStart();

    /**
     * Called once per removeNetwork call, after onStart, even when nothing matched.
     */
    void onResult(int state);
}
