/*
 * A compound button view that inflates a layout into itself holding an icon and a text label.
 * setButton then fills in the background, icon and text in one call.
 */
package com.midelia.monitor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.midelia.suianju.R;

/**
 * Desc 监控界面按钮，包含图标和名称。
 */
public class MonitorButton extends LinearLayout {

    private ImageView icon;
    private TextView label;

    public MonitorButton(Context context) {
        this(context, null);
    }

    public MonitorButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // lookups below can find them by id.
        LayoutInflater.from(context).inflate(R.layout.monitor_button, this);

        this.icon = this.findViewById(R.id.iv_icon);
        this.label = this.findViewById(R.id.tv_name);
    }

    /**
     * The two drawable ids go straight to the platform setters, and btnName is shown as given.
     */
    public void setButton(@DrawableRes int bgDrawableResId, @DrawableRes int iconDrawableResId, String btnName) {
        this.setBackgroundResource(bgDrawableResId);
        icon.setImageResource(iconDrawableResId);
        label.setText(btnName);
    }
}
