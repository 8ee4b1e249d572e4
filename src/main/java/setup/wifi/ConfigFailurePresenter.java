/*
 * The failure step of the WiFi setup wizard. Construction fills the view with troubleshooting
 * text. The primary action restarts the wizard at STEP1, and the secondary action closes it.
 */
package setup.wifi;

import setup.BaseConfigFailurePresenter;
import setup.WizardSteps;

public class ConfigFailurePresenter extends BaseConfigFailurePresenter {
    public ConfigFailurePresenter(BaseConfigFailurePresenter.View view) {
        super(view);
        view.showStepContent("设备配置WiFi失败",
                "请排查以下问题后再重试",
                "1.网关是否正确通电（市电220v）\\n\n" +
                        "        2.确保选择的 Wi-Fi 信号良好\\n\n" +
                        "        3.之前步骤的 Wi-Fi 密码是否输入正确\\n\n" +
                        "        4.网关刚通电10分钟内要完成重置操作",
                "按步骤重新配置",
                "先不配置");
    }

    @Override
    public void onPrimaryAction() {
        WizardSteps.show(view, WizardSteps.STEP1);
    }

    @Override
    public void onSecondaryAction() {
        WizardSteps.close(view);
    }
}
