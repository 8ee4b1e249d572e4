/*
 * Checks hex colour parsing with short forms and a fallback for bad lengths, and the selection
 * order of a three-colour state list.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColorUtilsTest {

    @Test
    public void parseColorSafeExpandsShortHexAndFallsBackOnOddLengths() {
        // Each digit of the three-digit form is doubled, so f0a becomes ff00aa.
        assertEquals(Color.parseColor("#ff00aa"), ColorUtils.parseColorSafe("#f0a"));
        // Five digits is not a supported length, so the result is the fallback grey 333333.
        assertEquals(Color.parseColor("#333333"), ColorUtils.parseColorSafe("#12345"));
    }

    @Test
    public void stateListPicksPressedThenFocusedThenNormal() {
        ColorStateList list = ColorUtils.createColorStateList(Color.RED, Color.GREEN, Color.BLUE);
        // Pressed wins even when enabled is also in the state set; focused alone gives the second
        // colour and an empty state the last.
        assertEquals(Color.RED, list.getColorForState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, 0));
        assertEquals(Color.GREEN, list.getColorForState(new int[]{android.R.attr.state_focused}, 0));
        assertEquals(Color.BLUE, list.getColorForState(new int[]{}, 0));
    }
}
