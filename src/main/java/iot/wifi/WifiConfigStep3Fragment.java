/*
 * Shows a step with only a heading and an image, and wires no controls of its own. createPresenter
 * builds an AddingWifiPresenter for every mode value, initView looks up the two views, and the
 * presenter sets them through showStepContent.
 */
package iot.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.iot.gateway.ResourceIds;

import base.PresenterFragment;

import contract.WifiStep3Contract;

import setup.wifi.AddingWifiPresenter;

@Route(path = "/module_iot/activity/wifi_config_step3")
public class WifiConfigStep3Fragment extends PresenterFragment<WifiStep3Contract> implements WifiStep3Contract.WifiStep3View {
    /**
     * Null until initView runs; showStepContent writes both.
     */
    private TextView titleView;
    private ImageView imageView;

    @Override
    public WifiStep3Contract createPresenter() {
        String extra = "";
        if(getArguments() != null){
            extra = getArguments().getString("extra_key_mode", "");
        }
        // Every case, and the return after the switch, gives an AddingWifiPresenter.
        switch (extra){
            case "SMART_GATEWAY":
                return new AddingWifiPresenter(this);
            case "sleep_zone":
                return new AddingWifiPresenter(this);
        }
        return new AddingWifiPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.fragment_wifi_config_step3;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(ResourceIds.IdRes.tv_content_title);
        imageView = view.findViewById(ResourceIds.IdRes.iv_image);
    }

    @Override
    public void showStepContent(String contentTitle, int res) {
        titleView.setText(contentTitle);
        imageView.setImageResource(res);
    }
}
