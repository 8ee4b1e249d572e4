/*
 * Shows a step with a heading, a second heading, an image and two action buttons, all set by the
 * presenter through showStepContent from the WifiStep4_0View contract. createPresenter builds a
 * ConfigSuccessPresenter for every mode value, and initView looks up the five views that
 * showStepContent then fills. The first button calls the presenter's next and the second calls its
 * cancel, through plain click listeners with no throttling.
 */
package iot.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.lib.base.widget.CommonButton;

import app.iot.gateway.ResourceIds;

import base.PresenterFragment;

import contract.WifiStep4_0Contract;

import setup.wifi.ConfigSuccessPresenter;

@Route(path = "/module_iot/activity/wifi_config_step4_0")
public class WifiConfigStep4_0Fragment extends PresenterFragment<WifiStep4_0Contract> implements WifiStep4_0Contract.WifiStep4_0View {

    /**
     * All five are set in initView and read in showStepContent, which therefore has to come after
     * it.
     */
    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;
    private CommonButton firstButton;
    private CommonButton secondButton;

    @Override
    public WifiStep4_0Contract createPresenter() {
        String extra = "";
        if(getArguments() != null){
            extra = getArguments().getString("extra_key_mode", "");
        }
        // Whatever the mode value, including a missing argument, the result is a
        // ConfigSuccessPresenter.
        switch (extra){
            case "SMART_GATEWAY":
                return new ConfigSuccessPresenter(this);
            case "sleep_zone":
                return new ConfigSuccessPresenter(this);
        }
        return new ConfigSuccessPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.fragment_wifi_config_step4_0;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(ResourceIds.IdRes.tv_content_title);
        descriptionView = view.findViewById(ResourceIds.IdRes.tv_content_title2);
        imageView = view.findViewById(ResourceIds.IdRes.iv_image);
        firstButton = view.findViewById(ResourceIds.IdRes.btn_action1);
        secondButton = view.findViewById(ResourceIds.IdRes.btn_action2);
    }

    /**
     * Sets text and image; the buttons go to the presenter's next and cancel.
     */
    @Override
    public void showStepContent(String contentTitle, String contentTitle2, int img,
                                String btnAction1Text, String btnAction2Text) {
        titleView.setText(contentTitle);
        descriptionView.setText(contentTitle2);
        imageView.setImageResource(img);
        firstButton.setText(btnAction1Text);
        secondButton.setText(btnAction2Text);
        // setOnClickListener replaces any earlier listener, so showing the step again still leaves
        // one handler per button; unlike steps 1 and 2, rapid taps are not throttled and each one
        // reaches the presenter.
        firstButton.setOnClickListener(v -> presenter.next());
        secondButton.setOnClickListener(v -> presenter.cancel());
    }
}
