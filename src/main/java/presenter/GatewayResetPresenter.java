package presenter;

import com.midelia.suianju.R;

import contract.WifiStep1Contract;

import setup.BaseResetDevicePresenter;
import setup.WizardSteps;

/**
 * Wizard step 1 for the smart gateway: the gateway's reset guide, then on to the Wi-Fi entry step.
 */
public class GatewayResetPresenter extends BaseResetDevicePresenter {
    public GatewayResetPresenter(WifiStep1Contract.WifiStep1View view) {
        super(view);
        // Arguments follow View.showStepContent: title, image, image text, two content lines, then
        // next and cancel labels.
        view.showStepContent("请先按教程来重置网关",
                R.drawable.ic_gateway,
                "先给网关通电（市电220v）",
                "网关刚通电10分钟内要完成重置操作",
                "确定已经按教程操作",
                "下一步",
                "暂不配置");
    }

    @Override
    public void onPrimaryAction() {
        // Next goes to step 2, the Wi-Fi entry.
        WizardSteps.show(view, WizardSteps.STEP2);
    }

    @Override
    public void onSecondaryAction() {
        WizardSteps.close(view);
    }
}
