/*
 * The WiFi input step of the setup wizard. Construction sets the title and prompt. Submitting
 * moves the wizard to STEP3 without passing on the name or password.
 */
package setup.wifi;

import com.midelia.suianju.R;

import setup.BaseWifiInputPresenter;
import setup.WizardSteps;

public class WifiInputPresenter extends BaseWifiInputPresenter {
    public WifiInputPresenter(BaseWifiInputPresenter.View view) {
        super(view);
        view.showTitle("配置WiFi");
        view.showStepContent("请输入设备要连接的WiFi名称和密码", R.drawable.ic_gateway, "下一步");
    }

    @Override
    public void submitWifi(String wifiName, String password) {
        WizardSteps.show(view, WizardSteps.STEP3);
    }
}
