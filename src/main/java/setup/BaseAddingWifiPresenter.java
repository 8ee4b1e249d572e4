/*
 * WifiStep3Contract declares no actions, so this base only stores the view, which shows a title
 * and one resource id.
 */
package setup;

import contract.WifiStep3Contract;

/**
 * Presenter base of wizard step 3.
 */
public abstract class BaseAddingWifiPresenter implements WifiStep3Contract {
    protected final View view;

    public BaseAddingWifiPresenter(View view) {
        this.view = view;
    }

    public interface View {
        void showStepContent(String contentTitle, int res);
    }
}
