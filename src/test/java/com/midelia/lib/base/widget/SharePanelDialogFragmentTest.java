/*
 * Opens the share panel dialog through its ARouter path, with a share event or with none, and
 * drives the panel's two items. The first item copies the event's URL to the clipboard, shows a
 * toast and closes the dialog. The second item posts the event on the EventBus topic share, where
 * a subscriber registered in the test receives it. Each open creates a new dialog and shows it
 * under the tag share. After each step the looper is advanced by 500 ms, so delayed dismissals and
 * toasts have run.
 */
package com.midelia.lib.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.eventbus.BaseObserver;
import app.eventbus.EventBus;

/** The share panel dialog from its route: copy the link, or pass the share on. */
@RunWith(RobolectricTestRunner.class)
public class SharePanelDialogFragmentTest {
    /**
     * Built once per test method, because JUnit creates a new instance for each test.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void firstItemCopiesTheLinkAndSecondPostsAShareEvent() throws Exception {
        SharePanelDialogFragment.SharePanelEvent event = new SharePanelDialogFragment.SharePanelEvent();
        event.setUrl("http://127.0.0.1/share/1");
        event.setTitle("客厅摄像头");
        SharePanelView panel = open(event);
        // The title label is child 1 of the panel's first child.
        assertEquals("客厅摄像头", ((TextView) ((ViewGroup) panel.getChildAt(0)).getChildAt(1)).getText().toString());

        // Child 2 of the panel holds the items: index 0 copies and index 1 shares.
        ViewGroup items = (ViewGroup) panel.getChildAt(2);
        items.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/share/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        idle();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // A null lookup means the dialog was dismissed after the copy.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("share"));

        List<SharePanelDialogFragment.SharePanelEvent> received = new ArrayList<>();
        // Subscribed only after the copy step, so only the second item's click can land here.
        EventBus.getInstance().subscribe("share", new BaseObserver<SharePanelDialogFragment.SharePanelEvent>() {
            @Override
            public void accept(SharePanelDialogFragment.SharePanelEvent sharePanelEvent) {
                received.add(sharePanelEvent);
            }
        });
        panel = open(event);
        ((ViewGroup) panel.getChildAt(2)).getChildAt(1).performClick();
        // Polls up to 1000 times, 20 ms apart, draining the looper each time until the subscriber
        // has the event.
        for (int i = 0; i < 1000 && received.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Exactly one event; a second one would mean the click was posted twice.
        assertEquals(1, received.size());
    }

    @Test
    public void openedByItsRouteWithoutAnEventItShowsEmptyAndCopyOnlyCloses() {
        // null is placed under extra_key_data, so the dialog opens with no event.
        SharePanelView panel = open(null);
        ((ViewGroup) panel.getChildAt(2)).getChildAt(0).performClick();
        idle();
        // With no URL to copy, no toast appears, yet the dialog still closes.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("share"));
    }

    private SharePanelView open(SharePanelDialogFragment.SharePanelEvent event) {
        SharePanelDialogFragment dialog = (SharePanelDialogFragment) ARouter.getInstance()
                .build("/module_base/fragment/share_panel_dialog").withParcelable("extra_key_data", event).navigation();
        dialog.show(activity.getSupportFragmentManager(), "share");
        idle();
        return dialog.requireView().findViewById(R.id.share_panel_view);
    }

    private static void idle() {
        // Advances the main looper clock by 500 ms and runs whatever falls due, not only what is
        // already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
