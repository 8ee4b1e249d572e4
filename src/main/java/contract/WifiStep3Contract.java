package contract;

import setup.BaseAddingWifiPresenter;

/**
 * Wizard step 3 (device joining Wi-Fi): a display-only step.
 */
public interface WifiStep3Contract {

    /**
     * There are no presenter methods because the step fragment binds no clicks.
     */
    interface WifiStep3View extends BaseAddingWifiPresenter.View {
    }
}
