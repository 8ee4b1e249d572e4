/*
 * Exercises the runtime permission flow that PermissionUtils builds for the permission and
 * permission_again types on a plain FragmentActivity, using Robolectric shadows to grant
 * permissions, answer the system request and return from settings. A permission granted in advance
 * passes with no dialog. A denial that leaves no rationale to show counts as permanent: the flow
 * writes a KvStore flag, shows a second dialog that opens the app details settings, and grants
 * once the permission is present on return. A denial that still has a rationale ends in
 * onRejected. KvStore is cleared before each test so an earlier denial flag cannot carry over.
 */
package app.permission2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;
import com.midelia.suianju.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.KvStore;
import permission.PermissionUtils;

/** The runtime permission flow that PermissionUtils builds from the app/permission2 chain. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private static final String CAMERA = Manifest.permission.CAMERA;

    private FragmentActivity activity;
    private final List<String> outcome = new ArrayList<>();
    /**
     * Holds the list passed to the latest onRejected call, so the denial test can check the flag
     * on each entry.
     */
    private PermissionListInfoVo rejected;
    private final PermissionRejectCallback callback = new PermissionRejectCallback() {
        @Override
        public void onRejected(PermissionListInfoVo permissionListInfoVo) {
            outcome.add("rejected");
            rejected = permissionListInfoVo;
        }

        @Override
        public void onGranted() {
            outcome.add("granted");
        }

        @Override
        public void onCancel() {
            outcome.add("cancel");
        }
    };

    @Before
    public void setUp() {
        // the store outlives a test's application
        KvStore.clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void grantedPermissionPassesAtOnce() {
        // Granted before the request, so the flow calls onGranted straight away and never commits
        // a PermissionDialog.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionUtils.request(activity, "permission", callback, CAMERA);
        idle();
        assertEquals(Collections.singletonList("granted"), outcome);
        assertNull(dialog("PermissionDialog"));
    }

    @Test
    public void deniedPermissionAsksAgainThenOpensSettingsAndRechecksOnReturn() {
        PermissionUtils.request(activity, "permission_again", callback, CAMERA);
        idle();
        // The positive button on the explanation dialog is what issues the system permission
        // request.
        click(dialog("PermissionDialog"), R.id.btn_positive);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only the camera permission is requested, in a single request.
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        // "don't ask again": Android shows no rationale any more
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // The flow keeps the permanent denial under the permission name as a KvStore flag and has
        // not yet called back.
        assertTrue(KvStore.getBoolean(CAMERA));
        assertTrue(outcome.isEmpty());

        click(dialog("AgainProtocolDialog"), R.id.btn_positive);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        // The again dialog opens the app details settings page for a result, rather than asking
        // the system again.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // When the result returns the permission is checked again, and because it is now granted
        // the flow ends in a single granted.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Collections.singletonList("granted"), outcome);
    }

    @Test
    public void plainDenialIsRejected() {
        // With a rationale available, the denial below counts as a plain denial and not as a
        // permanent one.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        PermissionUtils.request(activity, "permission", callback, CAMERA);
        idle();
        click(dialog("PermissionDialog"), R.id.btn_positive);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(Collections.singletonList("rejected"), outcome);
        // The rejected list's first entry is the camera permission, marked as denied.
        assertTrue(rejected.getPermissionInfoVoList().get(0).isPermissionDenied());
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(DialogFragment dialog, int id) {
        // Clicks the button in the dialog's own view, then drains the looper so the next dialog or
        // callback is already in place.
        dialog.requireView().findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
