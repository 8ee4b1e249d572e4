/*
 * Shows the step that collects an SSID and a password, with a title bar, a heading, an image, two
 * one-key edit fields and a next button. initView looks up the views, and the presenter fills them
 * through showStepContent and showTitle from the WifiStep2View contract. A press on next sends the
 * text of both fields to the presenter's submit. Every mode value yields a WifiInputPresenter, so
 * the argument does not change which presenter is built.
 */
package iot.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.lib.base.widget.BackTitleBar;
import com.midelia.lib.base.widget.CommonButton;
import com.midelia.lib.base.widget.OneKeyEditTextView;

import java.util.concurrent.TimeUnit;

import app.iot.gateway.ResourceIds;

import app.util.Logger;

import base.PresenterFragment;

import kotlin.Unit;

import contract.WifiStep2Contract;

import setup.wifi.WifiInputPresenter;

@Route(path = "/module_iot/activity/wifi_config_step2")
public class WifiConfigStep2Fragment extends PresenterFragment<WifiStep2Contract> implements WifiStep2Contract.WifiStep2View {
    /**
     * Set in initView; showTitle writes titleBar and showStepContent writes the heading, image and
     * button, so both need initView to have run first.
     */
    private BackTitleBar titleBar;
    private TextView contentTextView;
    private ImageView imageView;
    private OneKeyEditTextView ssidInput;
    private OneKeyEditTextView passwordInput;
    private CommonButton nextButton;

    // Clicks are throttled to one per second.
    private void bindThrottledClick(View view){
        // The stream is lifecycle-bound and delivers on the main thread, so onNextClick can read
        // the edit fields directly; any exception it throws goes to onClickError.
        com.jakewharton.rxbinding4.view.RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(e -> onNextClick(e),
                        e -> onClickError(e));
    }

    private void onNextClick(Unit e) throws Throwable {
        // Both fields are read at click time rather than when the step was shown, so the presenter
        // gets the latest input, passed in SSID then password order and as empty strings if a
        // field is blank.
        presenter.submit(ssidInput.getEtContent().getText().toString(),
                passwordInput.getEtContent().getText().toString());
    }
    private void onClickError(Throwable e) throws Throwable {
        showToast(e.getMessage());
        Logger.error(e);
    }
    @Override
    public WifiStep2Contract createPresenter() {
        String extra = "";
        if(getArguments() != null){
            extra = getArguments().getString("extra_key_mode", "");
        }
        // All three paths build the same presenter type, so the mode value makes no difference
        // here.
        switch (extra){
            case "SMART_GATEWAY":
                return new WifiInputPresenter(this);
            case "sleep_zone":
                return new WifiInputPresenter(this);
        }
        return new WifiInputPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.fragment_wifi_config_step2;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        titleBar = view.findViewById(ResourceIds.IdRes.back_title_bar);
        contentTextView = view.findViewById(ResourceIds.IdRes.tv_content_title);
        imageView = view.findViewById(ResourceIds.IdRes.iv_image);
        ssidInput = view.findViewById(ResourceIds.IdRes.et_ssid);
        passwordInput = view.findViewById(ResourceIds.IdRes.et_password);
        nextButton = view.findViewById(ResourceIds.IdRes.btn_next);
    }

    public void release() {

    }

    @Override
    public void showStepContent(String contentTitle, int res, String btnText) {
        contentTextView.setText(contentTitle);
        imageView.setImageResource(res);
        nextButton.setText(btnText);

        bindThrottledClick(nextButton);
    }

    @Override
    public void showTitle(String title) {
        titleBar.setTitle(title);
    }
}
