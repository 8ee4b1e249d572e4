package login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.midelia.lib.push.unipush.MainActivity;
import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertTrue(state, state.contains("alias: user-7") && state.contains("[floor-3, owner]"));

        assertFalse(push.unbindAlias(app, "someone-else", true));
        assertTrue(push.unbindAlias(app, "user-7", true));
    }
}
