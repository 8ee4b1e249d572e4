/*
 * On construction, shows the gateway image with a message that the device is being added to WiFi.
 */
package setup.wifi;

import com.midelia.suianju.R;

import setup.BaseAddingWifiPresenter;

public class AddingWifiPresenter extends BaseAddingWifiPresenter {
    public AddingWifiPresenter(BaseAddingWifiPresenter.View view) {
        super(view);
        view.showStepContent("设备正在添加到WiFi环境中", R.drawable.ic_gateway);
    }
}
