/*
 * Measures the pan-tilt disc and drives the recording timer bar in isolation, with the xhdpi
 * qualifier fixing the screen density. The timer test swaps RxJava's computation scheduler for a
 * TestScheduler it advances by hand and runs io work inline. The After method resets those hooks
 * so they don't reach later tests.
 */
package com.midelia.monitor.ui.widget;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.midelia.suianju.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import app.util.DensityUtils;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The live view's pan-tilt disc and recording timer bar on their own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class MonitorWidgetsTest {

    @After
    public void resetSchedulers() {
        // Without this reset the TestScheduler and trampoline handlers stay installed in the
        // static RxJavaPlugins for every later test in the JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void wrapContentDiscIsSizedInDp() {
        MonitorPTZView ptz = new MonitorPTZView(RuntimeEnvironment.getApplication());
        // An AT_MOST limit of 2000 px leaves room above the expected size, so a wrap-content view
        // can report its own preferred size.
        int atMost = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
        ptz.measure(atMost, atMost);
        // Both sizes are joined into one "WxH" string, so a failure shows width and height
        // together.
        assertEquals(DensityUtils.dp2px(350) + "x" + DensityUtils.dp2px(251), ptz.getMeasuredWidth() + "x" + ptz.getMeasuredHeight());
    }

    @Test
    public void showingAgainRestartsTheTimerAndHideStopsIt() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        MonitorRecordLayout bar = new MonitorRecordLayout(RuntimeEnvironment.getApplication());
        TextView time = bar.findViewById(R.id.tv_record_time);

        // The bar is shown, the clock runs 3 s, then it is shown again and hidden before 2 more
        // seconds pass; the text must still read 00:00:00, so neither the restart nor hide may
        // leave a running count.
        bar.showWithResIds(0, 0);
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        // Idling the main looper runs anything the scheduled ticks posted to it before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        bar.showWithResIds(0, 0);
        bar.hide();
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("00:00:00", time.getText().toString());
    }
}
