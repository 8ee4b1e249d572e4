package contract;

import setup.BaseWifiInputPresenter;

/**
 * Wizard step 2 (Wi-Fi name and password entry).
 */
public interface WifiStep2Contract {
    /**
     * Receives both fields exactly as typed, with no trimming by the fragment.
     */
    void submit(String ssid, String password);

    interface WifiStep2View extends BaseWifiInputPresenter.View {
    }
}
