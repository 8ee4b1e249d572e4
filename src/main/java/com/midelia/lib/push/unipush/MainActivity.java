package com.midelia.lib.push.unipush;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unipush.R;

/**
 * Minimal host screen that only shows activity_main.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
