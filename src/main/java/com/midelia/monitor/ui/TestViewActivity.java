/*
 * Bare activity that only shows the activity_test_view layout. Callers open it through the static
 * launch helper, which builds an explicit intent for this class from the given context and starts
 * it with no extras.
 */
package com.midelia.monitor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midelia.lib.base.mvp.AbstractBaseActivity;


import androidx.annotation.Nullable;

import com.midelia.suianju.R;

public class TestViewActivity extends AbstractBaseActivity {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, TestViewActivity.class));
    }

    @Override
    public void initContent(@org.jetbrains.annotations.Nullable @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_test_view);
    }
}
