package util;

import android.view.View;

/**
 * Size for onMeasure: the spec's size when exact, the default capped by it when at-most, else the
 * default.
 */
public final class MeasureUtils {

    private MeasureUtils() {
    }

    /**
     * Example: default 200 with AT_MOST 150 gives 150, EXACTLY 300 gives 300, UNSPECIFIED gives
     * 200.
     */
    public static int measure(int defaultSize, int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == View.MeasureSpec.AT_MOST) {
            return Math.min(defaultSize, size);
        }
        return defaultSize;
    }
}
