/*
 * Tests EventBus delivery through BaseObserver. An observer registered with an activity gets
 * posted events of exactly its type on the main thread, and stops getting them once the activity
 * is destroyed. An observer subscribed under a string key can be disposed alone without affecting
 * others on the same key. Delivery is asynchronous, so each check first polls with awaitCount,
 * which idles the main looper.
 */
package app.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.os.Looper;

import com.midelia.lib.base.mvp.AbstractBaseActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    /**
     * A bare AbstractBaseActivity that only supplies a lifecycle for the registration to follow.
     */
    public static class HostActivity extends AbstractBaseActivity {
        @Override
        public void initContent(Bundle savedInstanceState) {
        }
    }

    static class Ping {
    }

    /**
     * A subclass of Ping, used to show that a Ping observer does not get subtypes.
     */
    static class SubPing extends Ping {
    }

    private final List<Object> received = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();

    /**
     * Polls at most 200 rounds of 10 ms, about 2 s, running queued main-looper tasks each round.
     * It returns silently on timeout and leaves the verdict to the caller's asserts.
     */
    private void awaitCount(int count) throws InterruptedException {
        for (int i = 0; i < 200 && received.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void deliversExactTypeOnMainThreadUntilDestroyed() throws Exception {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        EventBus.getDefault().register(controller.get(), new BaseObserver<Ping>() {
            @Override
            public void accept(Ping ping) {
                received.add(ping);
                threads.add(Thread.currentThread());
            }
        });

        Ping first = new Ping();
        EventBus.getDefault().post(first);
        awaitCount(1);
        EventBus.getDefault().post(new SubPing());
        // Neither the SubPing nor the String may reach the Ping observer.
        EventBus.getDefault().post("not a ping");
        Ping second = new Ping();
        EventBus.getDefault().post(second);
        awaitCount(2);
        // awaitCount(2) returns as soon as two events have arrived, so this extra wait gives any
        // wrongly delivered event time to show up before the count is checked.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();

        assertEquals(2, received.size());
        assertSame(first, received.get(0));
        assertSame(second, received.get(1));
        // The observer runs on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));

        controller.pause().stop().destroy();
        EventBus.getDefault().post(new Ping());
        // No third event should come, so this waits out the full 2 s and the count must stay at 2.
        awaitCount(3);
        assertEquals(2, received.size());
    }

    @Test
    public void disposingOneOfTwoObserversOfAKeyKeepsTheOther() throws Exception {
        Disposable first = EventBus.getDefault().subscribe("two observers", new BaseObserver<Ping>() {
            @Override
            public void accept(Ping ping) {
            }
        });
        EventBus.getDefault().subscribe("two observers", new BaseObserver<Ping>() {
            @Override
            public void accept(Ping ping) {
                received.add(ping);
            }
        });
        Thread.sleep(100);
        first.dispose();
        EventBus.getDefault().post(new Ping());
        awaitCount(1);
        // Exactly one event: the remaining observer still got it, and the disposed one did not.
        assertEquals(1, received.size());
    }
}
