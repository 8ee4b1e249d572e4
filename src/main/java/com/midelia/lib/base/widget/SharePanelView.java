/*
 * Builds a share panel entirely in code: a light-grey gradient background made with a 15dp radius,
 * stacked vertically as a top row, a half-dp divider and a bottom row. The top row holds a 30dp
 * icon and a bold single-line title, and the bottom row holds two 42x59dp image buttons. Each
 * helper adds its view to the panel or to a row as it is built, so the constructor must create
 * each row before the views that go into it, and the vertical order follows the order of those
 * additions. Clicks on either button are matched by view id in onClick and passed to a
 * SharePanelListener. The panel starts INVISIBLE, and the title, icon and listener are set later
 * through the public setters.
 */
package com.midelia.lib.base.widget;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.midelia.suianju.R;

import app.util.DensityUtils;
import app.util.DrawableUtils;
import app.util.ColorUtils;
import util.MeasureUtils;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.request.RequestOptions;

/**
 * 类名称：SharePanelView
 * 类描述：分享面板视图
 */
public class SharePanelView extends LinearLayout implements View.OnClickListener{
    private ImageView urlIconView;
    private TextView titleView;
    private ImageView firstButton;
    private ImageView secondButton;
    private SharePanelListener itemClickListener;
    /**
     * 第一行视图
     */
    private LinearLayout topRow;
    /**
     * 分割线视图
     */
    private View divider;
    /**
     * 第二行视图
     */
    private LinearLayout bottomRow;

    public SharePanelView(Context context) {
        this(context, null);
    }

    public SharePanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharePanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 设置背景
        int color = ColorUtils.parseColorSafe("#f4f4f4");
        float radius = DensityUtils.dpToPx(15);
        Drawable background = DrawableUtils.createGradientBackground(color, color,
                radius, radius, 0, 0, 1f);
        setBackground(background);
        setOrientation(VERTICAL);

        // 初始化第一行布局
        topRow = createRow(context, DensityUtils.dpToPx(7.5f), DensityUtils.dpToPx(16), DensityUtils.dpToPx(7.5f), 0);
        // 创建地址图标视图
        urlIconView = createUrlIconView(context);
        titleView = createTitleView(context);
        // The divider is added to the panel after topRow and before bottomRow, which places it
        // between the two rows.
        divider = createDivider(context);
        // bottomRow must exist before createShareButton runs, because each button adds itself to
        // it; the first button created ends up on the left.
        bottomRow = createRow(context, DensityUtils.dpToPx(9.5f), 0, DensityUtils.dpToPx(9.5f), 0);
        firstButton = createShareButton(context, R.drawable.share_first_icon);
        secondButton = createShareButton(context, R.drawable.share_second_icon);
        // INVISIBLE, unlike GONE, keeps the panel's measured space in the layout.
        setVisibility(INVISIBLE);
        setUrlIcon(getResources().getDrawable(R.drawable.url_icon));
    }

    private LinearLayout createRow(Context context, int left, int top, int right, int bottom) {
        final LinearLayout row = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        row.setOrientation(HORIZONTAL);
        addView(row, params);
        return row;
    }

    private ImageView createUrlIconView(Context context) {
        ImageView v = new ImageView(context);
        int measure = DensityUtils.dpToPx(30);
        LayoutParams params = new LayoutParams(measure, measure);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Index 0 keeps the icon as the first child, to the left of the title.
        topRow.addView(v, 0, params);
        return v;
    }

    private ImageView createShareButton(Context context, final @DrawableRes int resId) {
        ImageView shareButton = new ImageView(context);
        shareButton.setImageResource(resId);
        // onClick compares against this generated id, so each button needs its own.
        shareButton.setId(ViewCompat.generateViewId());
        shareButton.setOnClickListener(this);
        shareButton.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(DensityUtils.dpToPx(42), DensityUtils.dpToPx(59));
        int margin = DensityUtils.dpToPx(8.5f);
        // Each button gets 8.5dp on both sides and 20dp above, so neighbouring buttons sit 17dp
        // apart.
        params.setMargins(margin, DensityUtils.dpToPx(20), margin, 0);
        bottomRow.addView(shareButton, params);
        return shareButton;
    }
    /**
     * 创建分割线
     */
    private View createDivider(Context context) {
        View divider = new View(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(0.5f));
        // The divider is indented 12dp on the left only and sits 16dp below the top row; it still
        // runs to the right edge.
        params.setMargins(DensityUtils.dpToPx(12), DensityUtils.dpToPx(16), 0, 0);
        divider.setBackgroundColor(ColorUtils.parseColorSafe("#dddddd"));
        addView(divider, params);
        return divider;
    }
    /**
     * 创建文字视图
     */
    private TextView createTitleView(Context context) {
        TextView v = new TextView(context);
        // The size is given in pixels from a 16dp value, so it ignores the system font-scale
        // setting that sp units would follow.
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(16f));
        v.setTextColor(ColorUtils.parseColorSafe("#333333"));
        v.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        v.setSingleLine();
        v.setEllipsize(TextUtils.TruncateAt.END);
        v.setGravity(Gravity.CENTER_VERTICAL);

        // MATCH_PARENT in the horizontal row gives the title the width left after the icon and its
        // 10dp margin; longer titles end in an ellipsis.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(DensityUtils.dpToPx(10), 0, 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        topRow.addView(v, params);
        return v;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped; a view that is neither button falls through
        // both checks.
        if (itemClickListener != null) {
            if (v.getId() == firstButton.getId()) {
                itemClickListener.onFirstItemClick();
            } else if (v.getId() == secondButton.getId()) {
                itemClickListener.onSecondItemClick();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure runs first; the panel then asks for the full screen width and 188dp of
        // height, each passed through MeasureUtils.measure against the parent's spec.
        int width = MeasureUtils.measure(DensityUtils.getScreenWidth(), widthMeasureSpec);
        int height = MeasureUtils.measure(DensityUtils.dpToPx(188), heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The status-bar height is added on top; at a density of 2, 188dp is 376px, so with a 48px
        // status bar the panel reports 424px when the spec lets 376 through.
        setMeasuredDimension(width, height + DensityUtils.getStatusBarHeight());
    }

    public void setOnItemClickListener(SharePanelListener listener) {
        itemClickListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Replaces the icon. The resource passed to placeholder and error is shown as a fallback for the given
     * drawable, and the result is loaded into urlIconView.
     */
    public void setUrlIcon(Drawable drawable) {
        // The same url_icon resource serves as both placeholder and error image, and the result is
        // center-cropped into the 30dp square.
        Glide.with(this).load(drawable)
                .placeholder(R.drawable.url_icon)
                .error(R.drawable.url_icon)
                .apply(RequestOptions.bitmapTransform(new CenterCrop())).into(urlIconView);
    }

    /**
     * 分享面板监听器
     */
    public interface SharePanelListener {
        /**
         * 第一个选项点击
         */
        void onFirstItemClick();

        /**
         * 第二个选项点击
         */
        void onSecondItemClick();
    }
}
