package contract;

import setup.BaseResetDevicePresenter;

/**
 * Wizard step 1 (device reset guide): what the step fragment asks of its presenter. The step's view
 * is the reset presenter's view, so both families name one type.
 */
public interface WifiStep1Contract {
    /**
     * The step 1 fragment sends its next and cancel buttons here.
     */
    void next();

    void cancel();

    interface WifiStep1View extends BaseResetDevicePresenter.View {
    }
}
