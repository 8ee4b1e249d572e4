/*
 * Checks that RxFragment, RxDialogFragment and RxPreferenceFragment, all platform fragments,
 * publish lifecycle events that end bound streams. bindToLifecycle ends on the event matching the
 * moment of subscription, and bindUntilEvent(DESTROY) ends only when the fragment is destroyed.
 * Each fragment is added without a view to one resumed activity, followed by a pause and resume
 * cycle.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;

import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxFragmentsTest {

    /**
     * Empty concrete subclasses, so that each base class can be instantiated and added.
     */
    public static class Plain extends RxFragment {
    }

    public static class Dialog extends RxDialogFragment {
    }

    public static class Preferences extends RxPreferenceFragment {
    }

    @Test
    public void boundStreamsEndOnTheirEvent() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Fragment[] fragments = {new Plain(), new Dialog(), new Preferences()};
        List<TestObserver<Object>> untilDestroy = new ArrayList<>();
        for (Fragment f : fragments) {
            // Added by tag with no container; commitNow brings it to the activity's resumed state
            // at once.
            controller.get().getFragmentManager().beginTransaction().add(f, f.getClass().getName()).commitNow();
            @SuppressWarnings("unchecked")
            LifecycleProvider<FragmentEvent> provider = (LifecycleProvider<FragmentEvent>) f;
            // Observable.never never completes by itself, so completion can only come from the
            // binding.
            untilDestroy.add(Observable.never().compose(provider.<Object>bindUntilEvent(FragmentEvent.DESTROY)).test());
            // Subscribed while resumed, so bindToLifecycle ends on the matching PAUSE.
            TestObserver<Object> toLifecycle = Observable.never().compose(provider.bindToLifecycle()).test();

            controller.pause();
            toLifecycle.assertComplete();
            // Resumed again so that the next fragment also subscribes while resumed.
            controller.resume();
        }
        for (TestObserver<Object> o : untilDestroy) {
            // The pauses must not have ended the DESTROY-bound streams.
            o.assertNotComplete();
        }

        // Destroying the activity completes all three.
        controller.pause().stop().destroy();
        for (TestObserver<Object> o : untilDestroy) {
            o.assertComplete();
        }
    }
}
