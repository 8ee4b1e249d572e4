/*
 * Static factories that build a new drawable on every call. Sizes go to GradientDrawable as
 * pixels, so dp values need converting first; the stroke width is rounded to whole pixels. The
 * four rounded-rectangle names all return the same thing.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds built in code: rounded rectangles with fill and stroke, circles, and state lists.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /** Rectangle with one corner radius, filled with fillColor and outlined strokeWidth wide in strokeColor. */
    public static GradientDrawable createGradientDrawable(int fillColor, int strokeColor, float radius, float strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        // setStroke takes whole pixels: 1.5 rounds to 2 and 0.4 to 0.
        drawable.setStroke(Math.round(strokeWidth), strokeColor);
        return drawable;
    }

    /**
     * Same result as createGradientDrawable; the three names below are identical aliases.
     */
    public static GradientDrawable createRoundRect(int fillColor, int strokeColor, float radius, float strokeWidth) {
        return createGradientDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createBackground(int fillColor, int strokeColor, float radius, float strokeWidth) {
        return createGradientDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    public static GradientDrawable createRoundedDrawable(int fillColor, int strokeColor, float radius, float strokeWidth) {
        return createGradientDrawable(fillColor, strokeColor, radius, strokeWidth);
    }

    /** Rectangle whose corners (top-left, top-right, bottom-right, bottom-left) have their own radius. */
    public static GradientDrawable createGradientBackground(int fillColor, int strokeColor, float topLeft, float topRight,
                                                            float bottomRight, float bottomLeft, float strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        // Eight values, an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left; each corner gets equal x and y, so corners stay circular,
        // e.g. topLeft 8 gives {8, 8, ...}.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        drawable.setStroke(Math.round(strokeWidth), strokeColor);
        return drawable;
    }

    public static GradientDrawable createCircleDrawable(int fillColor, int strokeColor, float strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        // OVAL fills the view's bounds, so it is a circle only when the view is square.
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fillColor);
        drawable.setStroke(Math.round(strokeWidth), strokeColor);
        return drawable;
    }

    /** Pressed, focused, then the normal drawable for every other state; a null drawable leaves its state out. */
    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed, Drawable focused) {
        // A StateListDrawable shows the first state set that matches, so a view both pressed and
        // focused shows pressed.
        StateListDrawable drawable = new StateListDrawable();
        if (pressed != null) {
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }
        if (focused != null) {
            drawable.addState(new int[]{android.R.attr.state_focused}, focused);
        }
        if (normal != null) {
            // The empty set matches any state, so it must come last or it would hide the states
            // after it; with normal null, nothing is drawn outside pressed and focused.
            drawable.addState(new int[]{}, normal);
        }
        return drawable;
    }
}
