/*
 * Presenter contract of wizard step 4_0: next, cancel, and the success presenter's view.
 */
package contract;

import setup.BaseConfigSuccessPresenter;

/**
 * Wizard step 4_0 (configuration succeeded).
 */
public interface WifiStep4_0Contract {
    void next();

    void cancel();

    interface WifiStep4_0View extends BaseConfigSuccessPresenter.View {
    }
}
