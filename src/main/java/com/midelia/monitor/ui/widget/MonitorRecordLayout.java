/*
 * Shows a recording indicator made of an icon and an elapsed-time text. Either show method sets
 * the background and icon, then starts a one-second timer that updates the time text and blinks
 * the icon on the main thread. hide makes the layout gone and disposes the stored timer
 * subscription. Starting again disposes any earlier subscription first, so one timer at a time
 * drives the text.
 */
package com.midelia.monitor.ui.widget;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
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


import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import com.midelia.suianju.R;

import app.util.DateUtil;
import app.util.Logger;
import app.util.RxTransformers;

/**
 * Desc 显示监控界面中的录像计时。
 */
public class MonitorRecordLayout extends ConstraintLayout {

    private ImageView icon;
    private TextView timeText;
    /**
     * Stored from doOnSubscribe so that hide and a restart can stop the running timer.
     */
    private Disposable timerDisposable;

    public MonitorRecordLayout(Context context) {
        this(context, null);
    }

    public MonitorRecordLayout(Context context, @org.jetbrains.annotations.Nullable @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorRecordLayout(Context context, @org.jetbrains.annotations.Nullable @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.monitor_record, this);

        this.icon = this.findViewById(R.id.iv_icon);
        this.timeText = this.findViewById(R.id.tv_record_time);
    }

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
        // The null check covers hide being called before any show has started a timer.
        if (null != timerDisposable && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    private void startTimer() {
        setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        // The display resets to zero at once, because the first tick only arrives one second
        // later.
        timeText.setText(DateUtil.formatHms(0L));
        if (null != timerDisposable) {
            timerDisposable.dispose();
        }

        // interval emits 0 one second after subscribing and then counts up each second, so tick n
        // arrives n + 1 seconds in. Ticks are moved to the main thread because onTick changes
        // views.
        Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.bindView(this))
                .doOnSubscribe(d -> setDisposable(d)).doOnNext(t -> onTick(t)).doOnError(Logger::error).subscribe();
    }

    private void onTick(Long aLong) throws Throwable {
        Logger.error("sam t:" + Thread.currentThread().getName() + " aLong:" + aLong);
        // Even ticks show the icon and odd ones hide it, so it blinks with a two-second period.
        icon.setVisibility(aLong % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
        timeText.setText(DateUtil.formatHms(aLong));
    }

    private void setDisposable(Disposable d) throws Throwable {
        timerDisposable = d;
    }
}
