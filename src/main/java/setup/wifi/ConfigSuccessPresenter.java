package setup.wifi;

import app.iot.gateway.R;

import setup.BaseConfigSuccessPresenter;

public class ConfigSuccessPresenter extends BaseConfigSuccessPresenter {
    /**
     * Shows the success screen on construction; both button actions below do nothing.
     */
    public ConfigSuccessPresenter(BaseConfigSuccessPresenter.View view) {
        super(view);
        view.showSuccess("该网关已成功配置WiFi",
                "如果连接的这个WiFi密码有改动，则需要重新配置",
                R.drawable.ic_gateway,
                "返回首页",
                "查看监测数据");
    }

    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onSecondaryAction() {

    }
}
