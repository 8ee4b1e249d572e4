/*
 * Sets the device brand, starts an activity holding a fragment, calls
 * StatusBarHelper.requestPermissionSetting through a ChainContext wrapping that fragment, and
 * reads back the Intent the activity started. For one maker's brand the Intent opens that maker's
 * permission editor. An unknown brand gets the system app-details screen for the app's package.
 * That second Intent must not carry FLAG_ACTIVITY_NEW_TASK.
 */
package rom.autostart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import chain.ChainContext;

@RunWith(RobolectricTestRunner.class)
public class VendorSettingsChainTest {

    private Intent requestSettings(String brand) {
        // The brand is set before the request so the helper reads it when choosing the Intent.
        ShadowBuild.setBrand(brand);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it already has its activity when the
        // helper starts from it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "waits").commitNow();
        StatusBarHelper.requestPermissionSetting(new ChainContext(fragment));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMakersScreenOrElseTheAppDetails() {
        assertEquals("miui.intent.action.APP_PERM_EDITOR", requestSettings("Xiaomi").getAction());
        Intent details = requestSettings("acme");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.midelia.suianju", details.getDataString());
        // The bitwise check isolates NEW_TASK; zero means that flag is absent whatever else is
        // set.
        assertEquals(0, details.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
