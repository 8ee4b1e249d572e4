package app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp to pixel conversion and screen sizes, from the system display metrics.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics() {
        // Device display metrics, unaffected by the app's own resource configuration.
        return Resources.getSystem().getDisplayMetrics();
    }

    /** dp in pixels, as a float. */
    public static float dp(float dp) {
        // E.g. 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics());
    }

    /** dp in pixels, rounded to the nearest whole pixel. */
    public static int dpToPx(float dp) {
        // E.g. 1.5 dp at density 1.5 gives 2.25, so 2 px.
        return Math.round(dp(dp));
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the system has no such dimension.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
