/*
 * Tests the push module's alias and tag binding as its status screen shows it. It also tests the
 * auto_notification flag kept in KvStore, which should turn on only once every started activity is
 * stopped. The second test resets AppContext's static instance first, so lifecycle watching
 * attaches to this test's application.
 */
package login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.midelia.lib.push.unipush.MainActivity;
import com.midelia.lib.push.unipush.UniPushApp;
import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.util.AppContext;
import app.util.KvStore;

import module.ModuleManager;
import module.PushModule;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void aliasAndTagsReachThePushModuleAndItsScreenShowsThem() {
        Application app = RuntimeEnvironment.getApplication();
        PushModule push = ModuleManager.getInstance().getPushModule();
        assertTrue(push.bindAlias(app, "user-7"));
        assertTrue(push.setTags(new String[]{"floor-3", "owner"}));

        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        String state = ((TextView) screen.findViewById(R.id.tv_push_state)).getText().toString();
        // The whole state text is the failure message, so a mismatch shows what the screen
        // printed.
        assertTrue(state, state.contains("alias: user-7") && state.contains("[floor-3, owner]"));

        // Unbinding an alias that was never bound returns false; unbinding the bound one returns
        // true.
        assertFalse(push.unbindAlias(app, "someone-else", true));
        assertTrue(push.unbindAlias(app, "user-7", true));
    }

    @Test
    public void notificationsPopUpByThemselvesOnlyOnceEveryScreenIsStopped() {
        // AppContext watches the application it was first started with, which is an earlier test's
        ReflectionHelpers.setStaticField(AppContext.class, "instance", null);
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        new UniPushApp().initApp(null);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The second activity is still started, so the flag stays false.
        first.pause().stop();
        assertFalse(KvStore.getBoolean("auto_notification"));
        second.pause().stop();
        assertTrue(KvStore.getBoolean("auto_notification"));
        // Starting an activity again turns the flag back off.
        second.start();
        assertFalse(KvStore.getBoolean("auto_notification"));
    }
}
