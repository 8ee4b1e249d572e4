package com.midelia.monitor.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ek.e_2;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import lh.i0_2;

import res.R;

import app.util.DateUtil;
import app.util.Logger;
import app.util.RxTransformers;

/**
 * Desc 显示监控界面中的录像计时。
 */
public class MonitorRecordLayout extends ConstraintLayout {

    private ImageView icon;
    private TextView timeText;
    private Disposable timerDisposable;

    public MonitorRecordLayout(Context context) {
        this(context, null);
    }

    public MonitorRecordLayout(Context context, @e_2 @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorRecordLayout(Context context, @e_2 @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.monitor_record, this);

        this.icon = this.findViewById(R.id.iv_icon);
        this.timeText = this.findViewById(R.id.tv_time);
    }

    /**
     * Each call shows the view and starts a fresh timer from zero.
     */
    public void showWithResIds(@DrawableRes int bgDrawableResId, @DrawableRes int iconDrawableResId) {
        this.setBackgroundResource(bgDrawableResId);
        icon.setImageResource(iconDrawableResId);
        startTimer();
    }

    public void showWithDrawables(Drawable bgDrawableRes, Drawable iconDrawableRes) {
        this.setBackground(bgDrawableRes);
        icon.setImageDrawable(iconDrawableRes);
        startTimer();
    }

    public void hide() {
        setVisibility(View.GONE);
        // Disposing stops the ticks. Without it, onTick would keep changing the now hidden views.
        if (null != timerDisposable && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    private void startTimer() {
        setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        // The text is reset to zero before the first tick arrives one second later.
        timeText.setText(DateUtil.formatHms(0L));

        i0_2.s3(1L, TimeUnit.SECONDS)
                .f6(mi.b_2.e()).q4(jh.b_2.d())
                .p0(RxTransformers.bindView(this))
                .b2(d -> setDisposable(d)).a2(t -> onTick(t)).Y1(Logger::error).a6();
    }

    private void onTick(Long aLong) throws Throwable {
        Logger.error("sam t:" + Thread.currentThread().getName() + " aLong:" + aLong);
        // The icon blinks, visible on even seconds and invisible on odd ones. INVISIBLE keeps its
        // space so the time text does not shift.
        icon.setVisibility(aLong % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
        timeText.setText(DateUtil.formatHms(aLong));
    }

    /**
     * This keeps the latest subscription so hide can dispose it.
     */
    private void setDisposable(Disposable d) throws Throwable {
        timerDisposable = d;
    }
}
