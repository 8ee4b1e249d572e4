/*
 * On creation, shows the push module's state string in the tv_push_state text view.
 */
package com.midelia.lib.push.unipush;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.midelia.suianju.R;

import module.ModuleManager;

import unipush.UniPushModule;

/**
 * Minimal host screen of the push module: shows its state.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the module registered with ModuleManager to be a UniPushModule; any
        // other type throws ClassCastException.
        setContentView(R.layout.activity_unipush);
        ((TextView) findViewById(R.id.tv_push_state)).setText(((UniPushModule) ModuleManager.getInstance().getPushModule()).getState());
    }
}
