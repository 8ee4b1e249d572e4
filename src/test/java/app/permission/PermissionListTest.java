/*
 * Opens the permission list screen, finds the camera row by its formatted title and checks its
 * status text before and after a visit to the settings page. Tapping the row's settings area
 * starts an activity for a result. The test then grants the camera permission and delivers a
 * cancelled result, and the rebuilt row must show the granted status. The refresh therefore
 * depends only on the activity result arriving, not on its result code.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midelia.lib.base.utils.permission.PermissionListActivity;
import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The permission overview screen: a row per manifest permission, settings on tap, refreshed on return. */
@RunWith(RobolectricTestRunner.class)
public class PermissionListTest {

    @Test
    public void listsCameraAndRefreshesAfterTheSettingsPage() {
        PermissionListActivity activity = Robolectric.buildActivity(PermissionListActivity.class).setup().get();
        String cameraTitle = PermissionsMapping.getInstance().formatTitle(Manifest.permission.CAMERA);
        View row = row(activity, cameraTitle);
        // The status shown for a permission that has not been granted yet.
        assertEquals("去设置", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        row.findViewById(R.id.layout_settings).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(settings);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // RESULT_CANCELED, as the settings page returns, must still trigger the recheck.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("已开启", ((TextView) row(activity, cameraTitle).findViewById(R.id.tv_status)).getText().toString());
    }

    private static View row(Activity activity, String title) {
        // Drains the looper so the adapter's data is posted before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A RecyclerView has no child views until it has been measured and laid out; the
        // 5000-pixel height gives room for many rows, and only rows that fit are bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (title.equals(((TextView) child.findViewById(R.id.tv_name)).getText().toString())) {
                return child;
            }
        }
        // Reached when no bound row has the title, for example when the row falls below the
        // laid-out height.
        throw new AssertionError("no row " + title);
    }
}
