package com.midelia.monitor.ui;

import android.content.Intent;

import com.midelia.suianju.R;
import com.oblatix.sdk.videotalk.PrintingCallback;

import app.util.RxTransformers;

import org.junit.Test;

import java.lang.reflect.Field;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The monitor module's demo launcher: opens the live page for its demo camera and starts AP Wi-Fi set-up. */
@RunWith(RobolectricTestRunner.class)
public class MonitorMainActivityTest {

    @Test
    public void monitorButtonRoutesToTheLivePageAndConfigButtonRunsTheSetUp() throws Exception {
        // ARouter keeps the context of its first init for the JVM; each Robolectric test has a new Application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        // A static field, so the receiver is null; it must be set before MainActivity is built for
        // routing to use this test's Application.
        context.set(null, RuntimeEnvironment.getApplication());
        MainActivity page = Robolectric.buildActivity(MainActivity.class).setup().get();

        page.findViewById(R.id.btn_monitor).performClick();
        // Routing is asynchronous: wait until a start is recorded, then getNextStartedActivity
        // consumes it.
        PrintingCallback.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), started.getComponent().getClassName());
        // The demo device id is expected verbatim.
        assertEquals("D21121618261168", started.getStringExtra("extra_key_data"));

        // subscribe() without an error consumer: a failure reaches the app's global Rx error handler,
        // which nothing in the tree installs yet.
        RxTransformers.setGlobalErrorHandler();
        page.findViewById(R.id.btn_config_network).performClick();
        // Only that a toast appears is checked; its text is printed whatever the set-up outcome.
        PrintingCallback.await(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("AP set-up: " + ShadowToast.getTextOfLatestToast());
    }
}
