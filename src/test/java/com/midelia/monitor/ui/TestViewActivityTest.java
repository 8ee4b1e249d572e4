/*
 * Checks that TestViewActivity.launch, called from a plain host activity, opens a screen whose
 * layout shows the monitor_test_view string first.
 */
package com.midelia.monitor.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestViewActivityTest {

    @Test
    public void launchOpensTheTestLayout() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        TestViewActivity.launch(host);

        // Robolectric records the start instead of running it, so the intent is taken from the
        // application's shadow and the screen is built from it by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TestViewActivity screen = Robolectric.buildActivity(TestViewActivity.class, started).setup().get();
        // android.R.id.content holds the set content view; its first child is the inflated layout
        // root, whose own first child is expected to be the TextView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.monitor_test_view), ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
