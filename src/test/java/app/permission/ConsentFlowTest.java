/*
 * Runs the consent flow that PermissionUtils builds for the protocol request type on a plain
 * FragmentActivity. The test finds the dialogs by fragment tag, clicks their buttons and drains
 * the main looper after each step so that fragment commits and callbacks complete. The callback
 * appends granted, rejected or cancel to the outcome list. The first test follows the agreement
 * link to the web page, then declines twice and ends in cancel. The second agrees on the second
 * prompt and checks that a later request is granted without a dialog.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.midelia.lib.base.WebActivity;
import com.midelia.suianju.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.permission2.PermissionRejectCallback;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;
import app.util.KvStore;
import permission.PermissionUtils;

/** The user agreement / privacy policy consent that PermissionUtils "protocol" builds. */
@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {
    private FragmentActivity activity;
    private final List<String> outcome = new ArrayList<>();
    /**
     * Each callback appends one word, so a test can assert both the order and the number of
     * outcomes.
     */
    private final PermissionRejectCallback callback = new PermissionRejectCallback() {
        @Override
        public void onRejected(PermissionListInfoVo permissionListInfoVo) {
            outcome.add("rejected");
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
        // ARouter is started once per process and keeps that test's application to start pages from
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
    }

    @Test
    public void agreementLinkOpensTheWebPageAndDisagreeingTwiceLeaves() {
        // Requests no permissions, only the protocol consent; the dialog is committed only after
        // the looper runs.
        PermissionUtils.request(activity, "protocol", callback);
        idle();
        TextView content = dialog("ProtocolDialog").requireView().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the dialog text is the user agreement link; clicking it
        // starts WebActivity with a WebVo under the extra_key_data key.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        WebActivity.WebVo webVo = page.getParcelableExtra("extra_key_data");
        assertEquals("《用户协议》", webVo.getTitle());
        assertEquals(PermissionsMapping.getInstance().getAgreementUrl(), webVo.getUrl());

        // Declining the first dialog shows the again-confirm fragment, and cancelling there
        // produces exactly one cancel.
        click("ProtocolDialog", R.id.tv_negative);
        click("ProtocolAgainConfirmFragment", R.id.btn_cancel);
        assertEquals(Collections.singletonList("cancel"), outcome);
    }

    @Test
    public void agreeingOnTheAgainConfirmPassesAndIsRemembered() {
        PermissionUtils.request(activity, "protocol", callback);
        idle();
        click("ProtocolDialog", R.id.tv_negative);
        click("ProtocolAgainConfirmFragment", R.id.btn_confirm);
        // The consent given on the again-confirm prompt is remembered, so this second request is
        // granted at once and no ProtocolDialog is added.
        PermissionUtils.request(activity, "protocol", callback);
        idle();
        assertEquals(Arrays.asList("granted", "granted"), outcome);
        assertNull(dialog("ProtocolDialog"));
    }

    private DialogFragment dialog(String tag) {
        // Returns null when no fragment has the tag, which the final assertion of the second test
        // relies on.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(String tag, int id) {
        dialog(tag).requireView().findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so dialog transactions and their callbacks
        // finish before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
