/*
 * Shows one setup step with a heading, an image, a caption, two text blocks and next and cancel
 * buttons, and passes button presses to a presenter. createPresenter picks the presenter from the
 * "extra_key_mode" argument, and initView looks up the views by layout id. The presenter fills the
 * views through showStepContent from the WifiStep1View contract, and only then are the buttons
 * wired. Each click travels through a lifecycle-bound RxBinding stream to next or cancel on the
 * inherited presenter field, and errors end in a toast and a log entry.
 */
package iot.wifi;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.lib.base.widget.CommonButton;

import java.util.concurrent.TimeUnit;

import app.iot.gateway.ResourceIds;

import app.util.Logger;

import base.PresenterFragment;

import kotlin.Unit;

import presenter.GatewayResetPresenter;

import contract.WifiStep1Contract;

import setup.wifi.ResetDevicePresenter;

@Route(path = "/module_iot/activity/wifi_config_step1")
public class WifiConfigStep1Fragment extends PresenterFragment<WifiStep1Contract> implements WifiStep1Contract.WifiStep1View {

    /**
     * Set in initView and written by showStepContent, so showStepContent must run after initView
     * or it meets null references.
     */
    private TextView titleView;
    private ImageView imageView;
    private TextView imageTextView;
    private TextView contentTextView;
    private TextView secondaryContentView;
    private CommonButton nextButton;
    private CommonButton cancelButton;

    // Clicks are throttled to one per second.
    private void bindThrottledClick(View view){
        // bindToLifecycle ties each subscription to the fragment, and events arrive on the main
        // thread, so onButtonClick may touch views and the presenter directly; a Throwable it
        // throws is routed to onClickError.
        com.jakewharton.rxbinding4.view.RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(e -> onButtonClick(view, e),
                        e -> onClickError(e));
    }

    private void onButtonClick(final View view, Unit e) throws Throwable {
        // Only nextButton leads to next; any other view passed in, which here can only be
        // cancelButton, leads to cancel.
        if(nextButton.equals(view)) {
            presenter.next();
        } else {
            presenter.cancel();
        }
    }
    private void onClickError(Throwable e) throws Throwable {
        showToast(e.getMessage());
        Logger.error(e);
    }
    @Override
    public WifiStep1Contract createPresenter() {
        String extra = "";
        // With no arguments or no mode key, extra stays empty, matches no case and reaches the
        // final return.
        if(getArguments() != null){
            extra = getArguments().getString("extra_key_mode", "");
        }
        // Only "SMART_GATEWAY" picks GatewayResetPresenter; "sleep_zone" and every other mode share
        // ResetDevicePresenter.
        switch (extra){
            case "SMART_GATEWAY":
                return new GatewayResetPresenter(this);
            case "sleep_zone":
                return new ResetDevicePresenter(this);
        }
        return new ResetDevicePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.fragment_wifi_config_step1;
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        titleView = view.findViewById(ResourceIds.IdRes.tv_content_title);
        imageView = view.findViewById(ResourceIds.IdRes.iv_image);
        imageTextView = view.findViewById(ResourceIds.IdRes.tv_image_text);
        contentTextView = view.findViewById(ResourceIds.IdRes.tv_content_text);
        secondaryContentView = view.findViewById(ResourceIds.IdRes.tv_content_text2);
        nextButton = view.findViewById(ResourceIds.IdRes.btn_next);
        cancelButton = view.findViewById(ResourceIds.IdRes.btn_cancel);
    }

    public void release() {

    }

    @Override
    public void showStepContent(String contentTitle, int img, String imgText, String contentText, String contentText2, String btnNextText, String btnCancelText) {
        titleView.setText(contentTitle);
        imageView.setImageResource(img);
        imageTextView.setText(imgText);
        contentTextView.setText(contentText);
        secondaryContentView.setText(contentText2);
        nextButton.setText(btnNextText);
        cancelButton.setText(btnCancelText);

        // Buttons are bound only after their text is set, so no click reaches the presenter before
        // a step has been shown.
        bindThrottledClick(nextButton);
        bindThrottledClick(cancelButton);
    }
}
