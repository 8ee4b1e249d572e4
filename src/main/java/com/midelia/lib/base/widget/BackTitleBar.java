/*
 * Compound view: it inflates its own layout into itself, keeps the title text view for setTitle,
 * and turns a tap on the back icon into the hosting activity's back action.
 */
package com.midelia.lib.base.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midelia.suianju.R;

/**
 * Title bar with a back button that closes the screen it is on.
 */
public class BackTitleBar extends FrameLayout {
    private final TextView titleView;

    public BackTitleBar(Context context) {
        this(context, null);
    }

    public BackTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_back_title_bar, this, true);
        titleView = findViewById(R.id.tv_title_bar_title);
        // The context is checked on each tap. If the view was built with a context that is not an
        // Activity, such as a wrapper, the tap does nothing.
        findViewById(R.id.iv_title_bar_back).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
