/*
 * Exercises three custom views built directly in a plain Activity. CommonButton is built from an
 * attribute set; it must take the top-left radius for its whole shape and change colour with the
 * pressed state once per-state styles are applied. StatusView must show the right parts and texts
 * for each status type and report each change and the retry click in order. SharePanelView must
 * report clicks on its two items and end up invisible after the clicks. The events list is shared
 * by the listener tests and starts empty in each test.
 */
package com.midelia.lib.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.midelia.suianju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CommonButton, StatusView and SharePanelView. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @Test
    public void commonButtonDrawsItsStatesWithTheTopLeftRadius() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#ff2f80ed")
                .addAttribute(R.attr.cb_cornerRadius_top_left, "12px")
                .addAttribute(R.attr.cb_cornerRadius_bottom_right, "30px")
                .addAttribute(R.attr.cb_border_width, "2px")
                .build();
        CommonButton button = new CommonButton(activity, attrs);
        // getCurrent returns the drawable the state list picks for the view's present state.
        GradientDrawable normal = (GradientDrawable) button.getBackground().getCurrent();
        // The one radius equals the top-left value of 12px, even though bottom-right is set to
        // 30px.
        assertEquals(12f, normal.getCornerRadius(), 0f);
        // The background attribute parsed into the fully opaque colour 0xff2f80ed.
        assertEquals(0xff2f80ed, normal.getColor().getDefaultColor());

        // Each call sets the fill, the border colour and two float values for one state.
        // applyStateBackground then builds the background that the assertions below read.
        button.setStateStyle(CommonButton.ButtonState.NORMAL, Color.WHITE, Color.RED, 4f, 1f)
                .setStateStyle(CommonButton.ButtonState.PRESSED, Color.RED, Color.RED, 4f, 1f)
                .applyStateBackground();
        button.setPressed(true);
        // Setting pressed switches the background to the red fill of the PRESSED style.
        assertEquals(Color.RED, ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor());
        button.setPressed(false);
        // Releasing the press returns to the white fill of the NORMAL style.
        assertEquals(Color.WHITE, ((GradientDrawable) button.getBackground().getCurrent()).getColor().getDefaultColor());
    }

    @Test
    public void statusViewShowsEachStateAndRetries() {
        StatusView statusView = new StatusView(activity);
        statusView.setOnStatusListener(new StatusView.OnStatusListener() {
            @Override
            public void onRetryClick() {
                events.add("retry");
            }

            @Override
            public void onStatusChanged(String type) {
                events.add(type);
            }
        });
        View loading = statusView.findViewById(R.id.loading_indicator);
        View content = statusView.findViewById(R.id.content_view);
        Button action = statusView.findViewById(R.id.action_button);
        // A new StatusView starts out hidden.
        assertEquals(View.GONE, statusView.getVisibility());

        // LOADING shows the indicator and hides the content view.
        statusView.setup(StatusView.StatusType.LOADING);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        statusView.setup(StatusView.StatusType.EMPTY);
        assertEquals("数据为空", action.getText().toString());
        // EMPTY leaves the action button unfocusable, while FAILS makes it focusable so it can be
        // clicked to retry.
        assertFalse(action.isFocusable());
        statusView.setup(StatusView.StatusType.FAILS);
        assertEquals("加载失败", action.getText().toString());
        assertTrue(action.isFocusable());
        assertEquals(View.GONE, loading.getVisibility());
        // The retry click is recorded between fails and success.
        action.performClick();
        statusView.setup(StatusView.StatusType.SUCCESS);
        // SUCCESS hides the whole view.
        assertEquals(View.GONE, statusView.getVisibility());
        // Each setup reports its type's lower-case name, so the list records the order of the
        // calls.
        assertEquals(Arrays.asList("loading", "empty", "fails", "retry", "success"), events);
        // The text given to showStatus replaces the default text for FAILS.
        statusView.showStatus(StatusView.StatusType.FAILS, "重新加载");
        assertEquals("重新加载", action.getText().toString());
        assertTrue(action.isFocusable());
        // An empty text is accepted, and LOADING still shows the indicator.
        statusView.showStatus(StatusView.StatusType.LOADING, "");
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void sharePanelViewReportsItsTwoItems() {
        SharePanelView panel = new SharePanelView(activity);
        panel.setOnItemClickListener(new SharePanelView.SharePanelListener() {
            @Override
            public void onFirstItemClick() {
                events.add("first");
            }

            @Override
            public void onSecondItemClick() {
                events.add("second");
            }
        });
        ViewGroup items = (ViewGroup) panel.getChildAt(2);
        // The items are clicked in reverse order, so the list proves that each item calls its own
        // method.
        items.getChildAt(1).performClick();
        items.getChildAt(0).performClick();
        panel.getChildAt(0).performClick();
        // Clicking child 0 adds no event.
        assertEquals(Arrays.asList("second", "first"), events);
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }
}
