/*
 * Activity reached through the route path below; it shows PermissionListFragment inside a
 * container layout.
 */
package com.midelia.lib.base.utils.permission;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.lib.base.mvp.AbstractBaseActivity;

import androidx.fragment.app.FragmentManager;

import app.permission.PermissionListFragment;

import res.AppConstants;

@Route(path = "/module_base/activity/permission_list")
public class PermissionListActivity extends AbstractBaseActivity {

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(AppConstants.Layout.ACTIVITY_CONTAINER);
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = PermissionListFragment.class.getSimpleName();
        // After the activity is recreated, the fragment manager restores the fragment under the
        // same tag, so this check keeps a second copy from being added on top of it.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction()
                    .add(AppConstants.Id.CONTENT, PermissionListFragment.newInstance(), tag)
                    .commit();
        }
    }
}
