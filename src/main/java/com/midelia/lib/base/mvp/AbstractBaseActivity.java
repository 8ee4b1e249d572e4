/*
 * Base activity that records its lifecycle as a stream of ActivityEvent values in one
 * BehaviorSubject. bindToLifecycle, bindUntilEvent and lifecycle all read that subject, so Rx
 * subscriptions can end at a matching event. onCreate applies window and status bar setup and then
 * calls the subclass hook initContent. The back key finishes at once, or needs a second press
 * within two seconds when canExitOnDoubleBack returns false. The toast, loading and cancel hooks
 * are plain defaults that subclasses can override.
 */
package com.midelia.lib.base.mvp;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import base.ActivityView;

import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.RxLifecycle;

import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.android.RxLifecycleAndroid;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import app.util.AppContext;
import app.util.Logger;
import app.util.ToastUtils;

import res.AppConstants;

import rom.autostart.StatusBarHelper;

/**
 * Base activity that publishes each lifecycle step into lifecycleSubject, so subscribers bound
 * through bindToLifecycle(), bindUntilEvent() or lifecycle() see the events in the order emitted below.
 */
public abstract class AbstractBaseActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent>, ActivityView {

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, which is how
     * bindToLifecycle learns the current stage and picks the closing one; for example, a
     * subscription made after RESUME ends at PAUSE.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Epoch millis of the last press that showed the toast; it starts at 0, so the first press is
     * always outside the two-second window.
     */
    private long lastBackPressTime;

    @Override
    public void showToast(String toast) {
        ToastUtils.showShort(toast);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    public BehaviorSubject<ActivityEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public void cancelLoading() {
        Logger.error("cancelLoading");
    }

    @Override
    @NonNull
    @CheckResult
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @Override
    public void onBackPressed() {
        // Example with canExitOnDoubleBack false: a press at time t shows the toast and stores t,
        // a press at t+1500 is within 2000 ms and exits, and a press at t+2500 shows the toast
        // again. With the default true, every press exits.
        if (!canExitOnDoubleBack() && System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast("再按一次返回键退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        AppContext.isDebug();

        getWindow().getDecorView().setFilterTouchesWhenObscured(false);
        StatusBarHelper.setStatusBarColor(this, true, true, AppConstants.Colors.STATUS_BAR);
        // Called last, so CREATE has already been emitted and subclass code here can bind streams
        // to the lifecycle.
        initContent(savedInstanceState);
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // Teardown events are emitted before the super call so bound subscriptions end while the
        // activity is still intact, whereas START and RESUME are emitted after super.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    @CallSuper
    public void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    public void showLoading() {
        Logger.error("showLoading");
    }

    public abstract void initContent(@Nullable Bundle savedInstanceState);

    /**
     * 返回 true 时按一次返回键即退出，返回 false 时需在两秒内连按两次返回键，见 {@link #onBackPressed()}
     */
    public boolean canExitOnDoubleBack() {
        return true;
    }
}
