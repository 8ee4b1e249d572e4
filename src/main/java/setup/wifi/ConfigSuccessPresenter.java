/*
 * The success step of the WiFi setup wizard. Its primary action closes the wizard, and its
 * secondary action does nothing here.
 */
package setup.wifi;

import com.midelia.suianju.R;

import setup.BaseConfigSuccessPresenter;
import setup.WizardSteps;

public class ConfigSuccessPresenter extends BaseConfigSuccessPresenter {
    /**
     * Shows the success screen on construction.
     */
    public ConfigSuccessPresenter(BaseConfigSuccessPresenter.View view) {
        super(view);
        // The second button's label is shown, but onSecondaryAction takes no action.
        view.showStepContent("该网关已成功配置WiFi",
                "如果连接的这个WiFi密码有改动，则需要重新配置",
                R.drawable.ic_gateway,
                "返回首页",
                "查看监测数据");
    }

    @Override
    public void onPrimaryAction() {
        WizardSteps.close(view);
    }

    @Override
    public void onSecondaryAction() {

    }
}
