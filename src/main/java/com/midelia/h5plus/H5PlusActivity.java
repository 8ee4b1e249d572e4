package com.midelia.h5plus;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midelia.h5plus.plugin.nativepage.WebPageRouteJsVo;
import com.midelia.suianju.R;

/**
 * Stand-in for the H5+ runtime's page container (route /module_webapp_h5plus/activity/h5_plus), which this
 * machine lacks: it shows the title and URL of the page given as extra "extra_key_data" (WebPageRouteJsVo).
 * It is also the activity that hosts a page's plug-in calls.
 */
@Route(path = "/module_webapp_h5plus/activity/h5_plus")
public class H5PlusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_plus);
        // The extra may be missing. The views then keep what the layout gives them.
        WebPageRouteJsVo page = getIntent().getParcelableExtra("extra_key_data");
        if (page != null) {
            ((TextView) findViewById(R.id.h5_title)).setText(page.getTitle());
            ((TextView) findViewById(R.id.h5_url)).setText(page.getUrl());
        }
    }
}
