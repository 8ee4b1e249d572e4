package com.midelia.monitor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.midelia.lib.base.mvp.AbstractBaseActivity;

import k.k0_2;

import app.wificonfig.WifiConfigHelper;

import monitor.R;

import qd.i_2;

import app.util.Logger;
import app.util.RxTransformers;
import app.util.ToastUtils;

import vi.b2_2;

import w3.a_2;

/**
 * Launcher screen with two entry buttons: open the monitor page or start wireless network
 * configuration.
 */
public class MainActivity extends AbstractBaseActivity {

    private Button monitorButton;
    @Override
    public boolean canExitOnDoubleBack() {
        // Returning false turns off the base class's double-back-to-exit behaviour for this
        // screen.
        return false;
    }

    @Override

    public void initContent(@k0_2 Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        monitorButton = findViewById(R.id.btn_monitor);
        Intent intent = new Intent();

        i_2.c(monitorButton)
                .q4(jh.b_2.d())
                .p0(bindLifecycle())
                .p0(RxTransformers.loadingTransformer(this))
                .a2(o -> {
                    // The route string must match the @Route path declared on MonitorActivity, or
                    // navigation finds no target.
                    a_2.i().c("/module_monitor/activity/monitor")
                            .withString("extra_key_data","D21121618261168")
                            .navigation();
                }).a6();

        i_2.c(findViewById(R.id.btn_config_network))
                .q4(jh.b_2.d())
                .p0(bindLifecycle())
                .p0(RxTransformers.loadingTransformer(this))
                .a2(b2_ -> {
                    onConfigNetwork(b2_);

                }).a6();

    }
    private void onConfigNetwork(b2_2 unit) throws Throwable {
        startNetworkConfig();
    }

    private void startNetworkConfig() {
        // Credentials and device identifiers are passed literally here; changing devices or
        // networks means editing these arguments.
        WifiConfigHelper.getInstance().configureWirelessAp("ExampleWiFi","YOUR_WIFI_PASSWORD","OBLATIX_C00000000","OBLATIX_VERIFY_CODE")
                .a2(o -> Logger.error(o))
                .T1(() -> Logger.error("配网成功"))
                .Y1(throwable -> {
                    // Failures are shown to the user as a toast using the exception message, and
                    // also logged.
                    ToastUtils.showShort(throwable.getMessage());
                    Logger.error(throwable);
                }).a6();
    }
}
