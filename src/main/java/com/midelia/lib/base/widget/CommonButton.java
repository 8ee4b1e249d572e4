/*
 * Builds rounded, bordered button backgrounds from colors or drawable resources and wraps them in
 * a state list, so the look changes when the button is pressed or focused. setStateStyle stores
 * one GradientDrawable per ButtonState in a map, and nothing changes on screen until
 * applyStateBackground turns that map into the background. The three-argument constructor reads
 * corner, border and color attributes, takes the XML background color and installs it as the
 * NORMAL style.
 */
package com.midelia.lib.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import java.util.HashMap;
import java.util.Map;

import app.util.ColorUtils;
import app.util.DrawableUtils;
import app.util.Logger;

import androidx.annotation.ColorInt;

import com.midelia.suianju.R;

public class CommonButton extends AppCompatButton {

    private float borderWidth;
    private int borderColor;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private int backgroundColor;
    private Paint blurPaint;

    /**
     * Holds at most one drawable per state; calling setStateStyle again for a state replaces its
     * entry.
     */
    private Map<ButtonState, GradientDrawable> styleBackgrounds = new HashMap<>();

    public CommonButton(Context context) {
        this(context, null);
    }


    public enum ButtonState {
        NORMAL,
        PRESSED,
        FOCUSED
    }

    /**
     * A resource id of -1 marks a state with no drawable, so null is passed for it instead of a
     * loaded resource.
     */
    private StateListDrawable createStateDrawable(int normal, int pressed, int focused) {
        return DrawableUtils.createStateListDrawable(normal == -1 ? null : getResources().getDrawable(normal),
                pressed == -1 ? null : getResources().getDrawable(pressed),
                focused == -1 ? null : getResources().getDrawable(focused));
    }

    private ColorStateList createTextColorStateList(@ColorInt int pressed, @ColorInt int focused, @ColorInt int normal) {
        return ColorUtils.createColorStateList(pressed, focused, normal);
    }

    @SuppressLint("WrongConstant")
    private GradientDrawable createGradientDrawable(@ColorInt int solidColor, @ColorInt int strokeColor, float cornorRadius, float strokeWidth) {

        // Every call overwrites all four corner fields with the one radius. The constructor passes
        // only topLeftRadius, so XML values of top-left 8dp and top-right 4dp give 8dp on every
        // corner.
        topLeftRadius = cornorRadius;
        topRightRadius = cornorRadius;
        bottomLeftRadius = cornorRadius;
        bottomRightRadius = cornorRadius;
        return DrawableUtils.createGradientDrawable(solidColor, strokeColor, cornorRadius, strokeWidth);
    }

    public CommonButton setStateStyle(ButtonState state, @ColorInt int solidColor, @ColorInt int strokeColor, float cornorRadius, float strokeWidth) {
        GradientDrawable drawable = createGradientDrawable(solidColor, strokeColor, cornorRadius, strokeWidth);
        // Returns this so the call can be chained straight into applyStateBackground, as the
        // constructor does.
        styleBackgrounds.put(state, drawable);
        return this;
    }

    public void applyStateBackground() {
        // A state never set through setStateStyle comes out of the map as null and is passed on as
        // null.
        setBackgroundDrawable(DrawableUtils.createStateListDrawable(styleBackgrounds.get(ButtonState.NORMAL), styleBackgrounds.get(ButtonState.PRESSED), styleBackgrounds.get(ButtonState.FOCUSED)));
    }

    public void setStateBackgroundResources(int normal, int pressed, int focused) {
        setBackgroundDrawable(createStateDrawable(normal, pressed, focused));
    }

    public void setStateBackground(Drawable normal, Drawable pressed, Drawable focused) {
        setBackgroundDrawable(DrawableUtils.createStateListDrawable(normal, pressed, focused));
    }

    /**
     * The colors go to ColorUtils in pressed, focused, normal order, unlike the normal-first order
     * of the background setters.
     */
    public void setStateTextColors(@ColorInt int pressed, @ColorInt int focused, @ColorInt int normal) {
        setTextColor(createTextColorStateList(pressed, focused, normal));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Missing dimensions default to 0, and a missing border color falls back to the
        // common_button_border resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CornerButton, defStyle, 0);
        try {
            topLeftRadius = a.getDimension(R.styleable.CornerButton_cb_cornerRadius_top_left, 0);
            topRightRadius = a.getDimension(R.styleable.CornerButton_cb_cornerRadius_top_right, 0);
            bottomLeftRadius = a.getDimension(R.styleable.CornerButton_cb_cornerRadius_bottom_left, 0);
            bottomRightRadius = a.getDimension(R.styleable.CornerButton_cb_cornerRadius_bottom_right, 0);
            borderWidth = a.getDimension(R.styleable.CornerButton_cb_border_width, 0);
            borderColor = a.getColor(R.styleable.CornerButton_cb_border_color, getResources().getColor(R.color.common_button_border));
            // The background set in XML is expected to be a plain color
            backgroundColor = ((ColorDrawable) getBackground()).getColor();
            setStateStyle(ButtonState.NORMAL, backgroundColor, borderColor, topLeftRadius, borderWidth)
                    .applyStateBackground();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // Done in finally so the TypedArray is released even when reading or the cast fails.
            a.recycle();
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        blurPaint = new Paint();
        blurPaint.setColor(Color.RED);
        blurPaint.setMaskFilter(new BlurMaskFilter(50, BlurMaskFilter.Blur.INNER));
        invalidate();
        setFocusable(true);
    }
}
