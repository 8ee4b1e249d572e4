package setup.wifi;

import setup.BaseWifiInputPresenter;
import setup.WizardSteps;

public class WifiInputPresenter extends BaseWifiInputPresenter {
    public WifiInputPresenter(BaseWifiInputPresenter.View view) {
        super(view);
    }

    @Override
    public void submitWifi(String wifiName, String passwords) {
        WizardSteps.show(view, WizardSteps.STEP3);
    }
}
