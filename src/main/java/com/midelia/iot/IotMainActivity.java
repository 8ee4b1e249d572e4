/*
 * Hosts the IoT setup screens in one container and switches between fragments when WifiEvent
 * messages arrive on the event bus. At startup it publishes an event for the device config list,
 * and each event's route path chooses which fragment to show. Pressing back returns to that config
 * list before it leaves the activity.
 */
package com.midelia.iot;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.midelia.lib.base.mvp.AbstractBaseActivity;

import base.BaseFragment;

import app.eventbus.BaseObserver;
import app.eventbus.EventBus;

import com.midelia.suianju.R;
import app.iot.gateway.WifiEvent;

@Route(path = "/module_iot/activity/iot_main")
public class IotMainActivity extends AbstractBaseActivity {

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_iot_main);

        // The observer is bound before the startup event is published, so a subscriber exists when
        // that event is sent.
        EventBus.getInstance().bindActivity(this, new BaseObserver<WifiEvent>() {
            @Override
            public void accept(WifiEvent wifiEvent) throws Throwable {
                showWifiFragment(wifiEvent);
            }
        });

        EventBus.getInstance().publish(new WifiEvent().setRoutePath("/module_iot/fragment/select_device_config_list"));
    }

    private void showWifiFragment(WifiEvent event) {
        if (TextUtils.isEmpty(event.getRoutePath())) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(event.getRoutePath());
        // A fragment already tagged with the route is reused; only a newly built one gets the mode
        // extra, so a reused fragment keeps its earlier mode.
        if (fragment == null) {
            fragment = (BaseFragment) ARouter.getInstance().build(event.getRoutePath()).withString("extra_key_mode", event.getMode()).navigation();
        }

        // Replace removes whichever fragment was in the container before.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, event.getRoutePath()).commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("/module_iot/fragment/select_device_config_list");
        // On any other screen, back shows the config list; only when that list is added does back
        // leave the activity.
        if (fragment == null || !fragment.isAdded()) {
            EventBus.getInstance().publish(new WifiEvent().setRoutePath("/module_iot/fragment/select_device_config_list"));
        } else {
            super.onBackPressed();
        }
    }
}
