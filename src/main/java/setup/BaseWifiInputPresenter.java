package setup;

import contract.WifiStep2Contract;

/**
 * Presenter base of wizard step 2: a submit hands the entered network to submitWifi.
 */
public abstract class BaseWifiInputPresenter implements WifiStep2Contract {
    protected final View view;

    public BaseWifiInputPresenter(View view) {
        this.view = view;
    }

    public abstract void submitWifi(String wifiName, String password);

    @Override
    public void submit(String ssid, String password) {
        // The entered values pass on unchanged; any checking is left to submitWifi.
        submitWifi(ssid, password);
    }

    public interface View {
        void showStepContent(String contentTitle, int res, String btnText);

        /**
         * Sets the title of the step separately from its content.
         */
        void showTitle(String title);
    }
}
