/*
 * Turns color strings into color ints, accepting hex with or without a leading '#' in 3-, 6- or
 * 8-digit form and falling back to a fixed gray. It also builds a three-state ColorStateList.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {
    @SuppressWarnings("StringBufferReplaceableByString")
    private static String expandShortHex(String strColor) {
        // expand short 3-digit hex code into 6-digit code
        StringBuilder builder = new StringBuilder();
        // Strips '#' first so that "#abc" and "abc" both become "aabbcc".
        strColor = strColor.replace("#", "");
        for (int i = 0; i < strColor.length(); i++) {
            char c = strColor.charAt(i);
            builder.append(c).append(c);
        }
        return builder.toString();
    }

    public static ColorStateList createColorStateList(@androidx.annotation.ColorInt int pressed, @androidx.annotation.ColorInt int selected, @androidx.annotation.ColorInt int normal) {
        // ColorStateList uses the first state set that matches, so order matters: pressed and
        // enabled, then focused, then the empty set, which matches anything. The "selected" color
        // is used for the focused state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, // pressed
                new int[]{android.R.attr.state_focused}, // focused
                new int[]{} // default
        };
        int[] colors = new int[]{
                pressed, selected, normal
        };
        return new ColorStateList(states, colors);
    }

    public static int parseColorSafe(String strColor) {
        // Gray #333333 is returned for empty input and for lengths the switches do not handle.
        int defaultColor = Color.parseColor("#333333");
        if (TextUtils.isEmpty(strColor)) {
            return defaultColor;
        }
        if (!strColor.startsWith("#")) {
            // Lengths here exclude '#'. For example, "f80" becomes "#ff8800", "ff8800" gets a '#'
            // prefix, and 8 digits are read as AARRGGBB.
            switch (strColor.length()) {
                case 3: // short form RGB
                    strColor = String.format("#%s", expandShortHex(strColor));
                    return Color.parseColor(strColor);
                case 6: // regular RGB
                    strColor = String.format("#%s", strColor);
                    return Color.parseColor(strColor);
                case 8: // ARGB
                    strColor = String.format("#%s", strColor);
                    return Color.parseColor(strColor);
            }
        } else {
            // Lengths here include the '#'. A string of a valid length with non-hex characters
            // makes Color.parseColor throw IllegalArgumentException; only an unmatched length
            // reaches the default.
            switch (strColor.length()) {
                case 4: // short form RGB
                    strColor = String.format("#%s", expandShortHex(strColor));
                    return Color.parseColor(strColor);
                case 7: // regular RGB
                    return Color.parseColor(strColor);
                case 9: // ARGB
                    return Color.parseColor(strColor);
                }
        }
        return defaultColor;
    }
}
