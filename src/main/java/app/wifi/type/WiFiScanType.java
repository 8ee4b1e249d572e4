package app.wifi.type;

/**
 * Outcome of a scan; code is the state the scan listeners get (0 too frequent, 1 Wi-Fi off, 2 done).
 */
public enum WiFiScanType {
    SCAN_TOO_FREQUENT(0),
    WIFI_DISABLED(1),
    SCAN_FINISHED(2);

    /**
     * Scan listeners get only the code; WiFiStateListener gets the enum itself.
     */
    public final int code;

    WiFiScanType(int code) {
        this.code = code;
    }
}
