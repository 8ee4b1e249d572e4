package setup.wifi;

import app.iot.gateway.R;

import setup.BaseResetDevicePresenter;

/**
 * Shows the device reset guide as soon as the presenter is built.
 */
public class ResetDevicePresenter extends BaseResetDevicePresenter {
    public ResetDevicePresenter(BaseResetDevicePresenter.View view) {
        super(view);
        this.view.showResetGuide("请先按教程来重置设备",
                R.drawable.ic_gateway,
                "先给睡眠带通电",
                "如果此前已通电，请先断电10秒后，再重新通电等10秒后再继续后续操作",
                "确定已经按教程操作",
                "下一步",
                "暂不配置");
    }

    /**
     * Both actions do nothing, so the guide buttons have no effect.
     */
    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onSecondaryAction() {

    }
}
