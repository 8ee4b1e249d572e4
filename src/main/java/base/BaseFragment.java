/*
 * Copies each callback from attach to detach into one subject, and the three RxLifecycle methods
 * build stop signals for streams from it. A subclass's onViewReady runs only after CREATE_VIEW is
 * published. Of the BaseView methods, showToast shows a short toast, and the loading pair only
 * writes log lines.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.trello.rxlifecycle4.android.RxLifecycleAndroid;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import app.util.Logger;
import app.util.ToastUtils;

/**
 * Base of the app's fragments: publishes each lifecycle step for RxLifecycle and hands the created
 * view to {@link #onViewReady(View, Bundle)}.
 */
public abstract class BaseFragment extends Fragment implements LifecycleProvider<FragmentEvent>, BaseView {

    /**
     * A BehaviorSubject keeps the latest event and replays it to each new subscriber, so a
     * transformer built mid-life knows the fragment's current step.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    public BehaviorSubject<FragmentEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    @Override
    @NonNull
    @CheckResult
    public final Observable<FragmentEvent> lifecycle() {
        // hide() returns a view without onNext, so code outside the fragment cannot push lifecycle
        // events of its own.
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        // With the replayed current event, a stream bound to the step the fragment is already at
        // ends at once.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Picks the matching end event from the last published step: CREATE ends at DESTROY,
        // CREATE_VIEW at DESTROY_VIEW, START at STOP and RESUME at PAUSE. For example, a stream
        // bound after onResume completes at the next PAUSE.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    /**
     * Called from onViewCreated with the fragment's view.
     */
    @CallSuper
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.showShort(toast);
    }

    @Override
    public void showLoading() {
        Logger.error("showLoading");
    }

    @Override
    public void cancelLoading() {
        Logger.error("cancelLoading");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // On the way up, each event is published after super, once the framework step is done.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // CREATE_VIEW goes out before onViewReady, so streams that onViewReady binds with
        // bindToLifecycle end at DESTROY_VIEW, not DESTROY.
        onViewReady(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // On the way down, each event is published before super, so bound streams stop while the
        // fragment is still in the step they depend on.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
