/*
 * Hosts the Wi-Fi configuration flow as a container activity. On creation it builds the first step
 * fragment through ARouter and places it in the fragment container. The DeviceType and StepCode
 * annotations only hold constants for device kinds and step numbers.
 */
package com.midelia.iot.config;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.midelia.lib.base.mvp.AbstractBaseActivity;
import com.midelia.lib.base.widget.BackTitleBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.midelia.suianju.R;
import base.BaseFragment;

@Route(path = "/module_iot/activity/wifi_config_step")
public class WifiConfigStepActivity extends AbstractBaseActivity {


    private BackTitleBar titleBar;

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_wifi_config_step);

        titleBar = findViewById(R.id.title_bar);

        // The tag lookup skips building the fragment when the fragment manager has already
        // restored one, as after a configuration change, so it is not added twice.
        if (getSupportFragmentManager().findFragmentByTag("/module_iot/activity/wifi_config_step1") == null){

            // navigation returns an Object; the cast assumes the route resolves to a BaseFragment.
            BaseFragment fragment = (BaseFragment) ARouter.getInstance().build("/module_iot/activity/wifi_config_step1").navigation();
            showFragment(fragment, "/module_iot/activity/wifi_config_step1");
        }
    }

    private void updateTitle(String title) {
        titleBar.setTitle(title);
    }

    private void showFragment(BaseFragment baseFragment, String tag) {

        // replace removes whatever fragment is in the container and stores the new one under tag,
        // the tag the lookup in initContent searches for.
        getSupportFragmentManager().beginTransaction().

                replace(R.id.fragment_container, baseFragment, tag).commit();
    }

    /**
     * SOURCE retention drops the annotation from class files, but its constants stay usable as
     * compile-time values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {

        String SLEEP_ZONE = "sleep_zone";
        String SMART_GATEWAY_MODE = "SMART_GATEWAY";
    }

    /** 配网步骤 **/
    @Retention(RetentionPolicy.SOURCE)
    public @interface StepCode {

        int STEP_0 = 0;

        int STEP_1 = 1;

        int STEP_2 = 2;

        int STEP_3 = 3;

        int STEP_4 = 4;

    }
}
