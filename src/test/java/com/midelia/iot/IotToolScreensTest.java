/*
 * Runs three tool screens in a single test. First, the Wi-Fi scan activity is built with Wi-Fi
 * off; the test checks for a secure window, for Wi-Fi switched on, and for no leftover receivers
 * after a full lifecycle. Next, the Rx test activity gets one click. Last, the test service is
 * created and the looper clock is advanced.
 */
package com.midelia.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.WindowManager;

import com.midelia.iot.test.ServiceT;
import com.midelia.iot.test.TestActivity;
import com.midelia.suianju.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The tool screens open and run: the Wi-Fi scan screen (secure window, Wi-Fi switched on, its receiver
 * released once), the Rx test screen and the KvStore test service.
 */
@RunWith(RobolectricTestRunner.class)
public class IotToolScreensTest {

    @Test
    public void toolScreensOpenAndRun() {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the later assertion shows that the screen turned it on.
        wifiManager.setWifiEnabled(false);
        // Baseline receiver count, taken before the screen registers its own.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        ActivityController<MainActivity2> scan = Robolectric.buildActivity(MainActivity2.class).setup();
        assertTrue((scan.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(wifiManager.isWifiEnabled());
        // stop and start again, then leave: the receiver is released exactly once
        scan.pause().stop().restart().start().resume().pause().stop().destroy();
        // A count equal to the baseline means each receiver the screen registered has been
        // unregistered again.
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());

        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        test.findViewById(R.id.bt_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildService(ServiceT.class).create();
        // Advances the looper clock by 1.1 seconds, so work the service delays by up to that long
        // has run. By then no toast may have been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(ShadowToast.getLatestToast());
    }
}
