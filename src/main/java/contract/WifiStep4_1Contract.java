package contract;

import setup.BaseConfigFailurePresenter;

/**
 * Wizard step 4_1 and step 5 (configuration failed).
 */
public interface WifiStep4_1Contract {
    /**
     * Step 5 uses this contract too, so a change reaches both fragments.
     */
    void next();

    void cancel();

    interface WifiStep4_1View extends BaseConfigFailurePresenter.View {
    }
}
