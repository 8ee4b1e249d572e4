/*
 * Shows the gateway list screen by placing the fragment routed at
 * /module_iot/fragment/gateway_list into fragment_container.
 */
package com.midelia.iot;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.midelia.lib.base.mvp.AbstractBaseActivity;

import base.BaseFragment;

import com.midelia.suianju.R;

@Route(path = "/module_iot/activity/gateway_list")
public class GatewayListActivity extends AbstractBaseActivity {

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_gateway_list);

        // Looks up the fragment by its route tag first, so after the activity is recreated the
        // restored fragment is reused instead of a second one being added on top.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("/module_iot/fragment/gateway_list");
        if (fragment == null) {
            fragment = (BaseFragment) ARouter.getInstance().build("/module_iot/fragment/gateway_list").navigation();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "/module_iot/fragment/gateway_list").commit();
        }
    }
}
