/*
 * The device-reset step of the WiFi setup wizard. Construction shows the reset instructions and a
 * confirmation label. The primary action moves to STEP2, and the secondary action closes the
 * wizard.
 */
package setup.wifi;

import com.midelia.suianju.R;

import setup.BaseResetDevicePresenter;
import setup.WizardSteps;

public class ResetDevicePresenter extends BaseResetDevicePresenter {
    public ResetDevicePresenter(BaseResetDevicePresenter.View view) {
        super(view);
        this.view.showStepContent("请先按教程来重置设备",
                R.drawable.ic_gateway,
                "先给睡眠带通电",
                "如果此前已通电，请先断电10秒后，再重新通电等10秒后再继续后续操作",
                "确定已经按教程操作",
                "下一步",
                "暂不配置");
    }

    @Override
    public void onPrimaryAction() {
        WizardSteps.show(view, WizardSteps.STEP2);
    }

    @Override
    public void onSecondaryAction() {
        WizardSteps.close(view);
    }
}
