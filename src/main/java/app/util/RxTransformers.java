/*
 * Gathers reusable RxJava 3 pieces for callers to apply with compose(). The lifecycle bindings,
 * built on RxLifecycle, end a stream when a view detaches or when an activity or fragment reaches
 * a closing or chosen event. Other transformers choose the threads for subscription and for
 * delivery. loadingTransformer ties a BaseView's loading indicator and error toasts to a stream. A
 * helper also installs a process-wide error handler. The activity and fragment bindings read the
 * lifecycle subject that those base classes expose.
 */
package app.util;

import android.view.View;

import base.BaseFragment;
import base.BaseView;

import com.midelia.lib.base.http.exception.AppRuntimeException;
import com.midelia.lib.base.mvp.AbstractBaseActivity;
import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.trello.rxlifecycle4.android.RxLifecycleAndroid;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxTransformers {
    public RxTransformers() {
    }

    /**
     * The stream ends when the view is detached from its window.
     */
    public static <T> LifecycleTransformer<T> bindView(View view) {
        return RxLifecycleAndroid.bindView(view);
    }


    /**
     * The stream ends at the lifecycle event that matches the one current at subscription; for
     * example, a stream subscribed in onStart ends in onStop.
     */
    public static <T> LifecycleTransformer<T> bindActivity(AbstractBaseActivity abstractBaseActivity) {
        return RxLifecycleAndroid.bindActivity(abstractBaseActivity.getLifecycleSubject());
    }

    public static <T> LifecycleTransformer<T> bindFragment(BaseFragment baseFragment) {
        return RxLifecycleAndroid.bindFragment(baseFragment.getLifecycleSubject());
    }

    /**
     * The stream ends at the given event, whichever event was current when it was subscribed.
     */
    public static <T> LifecycleTransformer<T> bindActivityEvent(AbstractBaseActivity abstractBaseActivity, ActivityEvent activityEvent) {
        return RxLifecycle.bindUntilEvent(abstractBaseActivity.getLifecycleSubject(), activityEvent);
    }

    public static <T> LifecycleTransformer<T> bindFragmentEvent(BaseFragment baseFragment, FragmentEvent fragmentEvent) {
        return RxLifecycle.bindUntilEvent(baseFragment.getLifecycleSubject(), fragmentEvent);
    }

    /**
     * 处理卡顿等待UI展示
     */
    public static <T> ObservableTransformer<T, T> loadingTransformer(final BaseView view) {
        // Shows loading when a subscriber attaches and cancels it on error, on completion or on
        // disposal. On error, the toast shows the exception's own message for AppRuntimeException
        // and a fixed generic message for anything else. With a null view, errors are only logged.
        // The error still reaches the subscriber, because nothing here swallows it.
        return new ObservableTransformer<T, T>() {
            @NonNull
            @Override
            public ObservableSource<T> apply( @NonNull Observable<T> upstream) {
                // The identity map and the resume step that rethrows the same error both pass
                // items and errors through unchanged.
                return upstream.map(new Function<T, T>() {
                    @Override
                    public T apply( T t) throws Throwable {
                        return t;
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends T>>() {
                    @Override
                    public ObservableSource<? extends T> apply( Throwable throwable) throws Throwable {
                        return Observable.error(throwable);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept( Throwable throwable) throws Throwable {
                        if (view != null) {
                            view.cancelLoading();
                            if (throwable instanceof AppRuntimeException) {
                                view.showToast(throwable.getMessage());
                            } else {
                                view.showToast("服务异常，稍后请重试！！！");
                            }
                        }
                        Logger.error(throwable);
                    }
                })
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept( Disposable disposable) throws Throwable {
                                if (view != null) {
                                    view.showLoading();
                                }
                            }
                        }).doOnComplete(new Action() {
                            @Override
                            public void run() throws Throwable {
                                if (view != null) {
                                    view.cancelLoading();
                                }
                            }
                        }).doOnDispose(new Action() {
                            @Override
                            public void run() throws Throwable {
                                if (view != null) {
                                    view.cancelLoading();
                                }
                            }
                        });
            }
        };

    }

    /**
     * Both the upstream work and the delivery to the subscriber run on RxJava's io scheduler.
     */
    public static <T> ObservableTransformer<T, T> ioTransformer() {
        return new ObservableTransformer<T, T>() {
            @NonNull
            @Override
            public ObservableSource<T> apply( @NonNull Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io());
            }
        };
    }

    /**
     * The work runs on the io scheduler, and results are delivered on the Android main thread, so
     * subscribers may touch views.
     */
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @NonNull
            @Override
            public ObservableSource<T> apply( @NonNull Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * RxJavaPlugins routes errors that can no longer be delivered, such as those arriving after
     * disposal, to this handler, which only logs them. Without a handler, RxJava passes them to
     * the thread's uncaught-exception handler. Each call replaces any handler set before.
     */
    public static void setGlobalErrorHandler() {
        Logger.error("setErrorHandler");
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept( Throwable throwable) throws Throwable {
                Logger.error(throwable);
            }
        });
    }

    /**
     * Both subscription and delivery happen on the Android main thread.
     */
    public static <T> ObservableTransformer<T, T> mainTransformer() {
        return new ObservableTransformer<T, T>() {
            @NonNull
            @Override
            public ObservableSource<T> apply( @NonNull Observable<T> upstream) {
                return upstream
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


}
