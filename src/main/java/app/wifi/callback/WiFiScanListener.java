package app.wifi.callback;

import androidx.annotation.Nullable;

import com.midelia.iot.wifi.info.WiFiScanInfo;

import java.util.List;

/**
 * Scan progress: onStart, then onScanResult with state 2 (done), 0 (scanning too often: the last results) or
 * 1 (Wi-Fi could not be turned on: no list).
 */
public interface WiFiScanListener {

    void onStart();

    /**
     * result is null only for state 1; for 0 and 2 it is a list, possibly empty.
     */
    void onScanResult(int state, @Nullable List<WiFiScanInfo> result);
}
