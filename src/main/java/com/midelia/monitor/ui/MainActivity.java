/*
 * Entry screen with two buttons. One opens the monitor page through its ARouter path and passes a
 * fixed device string as the extra_key_data extra. The other starts wireless network configuration
 * through WifiConfigHelper with fixed parameters. That stream logs each emitted item, logs success
 * on completion, and on error shows the message as a toast and logs it.
 */
package com.midelia.monitor.ui;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.os.Bundle;
import android.widget.Button;

import com.midelia.lib.base.mvp.AbstractBaseActivity;

import androidx.annotation.Nullable;

import app.wificonfig.WifiConfigHelper;

import com.midelia.suianju.R;

import com.jakewharton.rxbinding4.view.RxView;

import app.util.Logger;
import app.util.RxTransformers;
import app.util.ToastUtils;

import kotlin.Unit;

import com.alibaba.android.arouter.launcher.ARouter;

public class MainActivity extends AbstractBaseActivity {

    private Button monitorButton;
    @Override
    public boolean canExitOnDoubleBack() {
        return false;
    }

    @Override

    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_monitor_main);
        monitorButton = findViewById(R.id.btn_monitor);

        // Each click stream goes through bindToLifecycle, so its subscription ends with the page;
        // the route string must match the @Route path declared on MonitorActivity, or navigation
        // finds no target.
        RxView.clicks(monitorButton)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .compose(RxTransformers.loadingTransformer(this))
                .doOnNext(o -> {
                    ARouter.getInstance().build("/module_monitor/activity/monitor")
                            .withString("extra_key_data","D21121618261168")
                            .navigation();
                }).subscribe();

        RxView.clicks(findViewById(R.id.btn_config_network))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .compose(RxTransformers.loadingTransformer(this))
                .doOnNext(unit -> {
                    onConfigNetwork(unit);

                }).subscribe();

    }
    private void onConfigNetwork(Unit unit) throws Throwable {
        startNetworkConfig();
    }

    private void startNetworkConfig() {
        // Unlike the click streams above, this subscription is not passed through bindToLifecycle,
        // so it is not tied to the page's lifecycle.
        WifiConfigHelper.getInstance().configureWirelessAp("ExampleWiFi","YOUR_WIFI_PASSWORD","OBLATIX_C00000000","OBLATIX_VERIFY_CODE")
                .doOnNext(o -> Logger.error(o))
                .doOnComplete(() -> Logger.error("配网成功"))
                .doOnError(throwable -> {
                    ToastUtils.showShort(throwable.getMessage());
                    Logger.error(throwable);
                }).subscribe();
    }
}
