package com.midelia.lib.base.utils.permission;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.lib.base.mvp.AbstractBaseActivity;

import g2.g_2;

import app.permission.PermissionListFragment;

import res.AppConstants;

@Route(path = "/module_base/activity/permission_list")
public class PermissionListActivity extends AbstractBaseActivity {

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        setContentView(AppConstants.Layout.ACTIVITY_CONTAINER);
        g_2 fragmentManager = getSupportFragmentManager();
        String tag = PermissionListFragment.class.getSimpleName();
        // The fragment is looked up by its simple class name first. After a recreate it is
        // restored by the fragment manager, so adding it again would stack a duplicate.
        if (fragmentManager.g(tag) == null) {
            fragmentManager.b()
                    .g(AppConstants.Id.CONTENT, PermissionListFragment.newInstance(), tag)
                    .m();
        }
    }
}
