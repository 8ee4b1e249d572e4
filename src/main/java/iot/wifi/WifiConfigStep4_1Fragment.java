/*
 * Shows a step with a heading, a second heading, a text block and next and cancel buttons, set by
 * the presenter through showStepContent of the WifiStep4_1View contract. createPresenter builds a
 * ConfigFailurePresenter for every mode value, and initView looks up the five views. The buttons
 * call next and cancel on the presenter with no throttling. The same contract and presenter type
 * also back WifiConfigStep5Fragment.
 */
package iot.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.lib.base.widget.CommonButton;

import app.iot.gateway.ResourceIds;

import base.PresenterFragment;

import contract.WifiStep4_1Contract;

import setup.wifi.ConfigFailurePresenter;

@Route(path = "/module_iot/activity/wifi_config_step4_1")
public class WifiConfigStep4_1Fragment extends PresenterFragment<WifiStep4_1Contract> implements WifiStep4_1Contract.WifiStep4_1View {

    /**
     * Looked up in initView; showStepContent writes all five and so must run after it.
     */
    private TextView titleView;
    private TextView subtitleView;
    private TextView contentTextView;
    private CommonButton nextButton;
    private CommonButton cancelButton;

    @Override
    public WifiStep4_1Contract createPresenter() {
        String extra = "";
        if(getArguments() != null){
            extra = getArguments().getString("extra_key_mode", "");
        }
        // All paths, including empty or missing arguments, give a ConfigFailurePresenter.
        switch (extra){
            case "SMART_GATEWAY":
                return new ConfigFailurePresenter(this);
            case "sleep_zone":
                return new ConfigFailurePresenter(this);
        }
        return new ConfigFailurePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.fragment_wifi_config_step4_1;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(ResourceIds.IdRes.tv_content_title);
        subtitleView = view.findViewById(ResourceIds.IdRes.tv_content_title2);
        contentTextView = view.findViewById(ResourceIds.IdRes.tv_content_text);
        nextButton = view.findViewById(ResourceIds.IdRes.btn_next);
        cancelButton = view.findViewById(ResourceIds.IdRes.btn_cancel);
    }

    /**
     * Sets text; the buttons go to the presenter's next and cancel.
     */
    @Override
    public void showStepContent(String contentTitle, String contentTitle2, String contentText, String btnNextText, String btnCancelText) {
        titleView.setText(contentTitle);
        subtitleView.setText(contentTitle2);
        contentTextView.setText(contentText);
        nextButton.setText(btnNextText);
        cancelButton.setText(btnCancelText);
        // Each call replaces the listener rather than adding one, so repeated calls keep one
        // handler per button, and every tap reaches the presenter.
        nextButton.setOnClickListener(v -> presenter.next());
        cancelButton.setOnClickListener(v -> presenter.cancel());
    }
}
