package app.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import dh.c_2;

import k.i_2;
import k.j0_2;
import k.j_2;
import k.k0_2;

import lh.i0_2;

/**
 * Sends each lifecycle callback as an event, so subscriptions can be ended at a chosen point in
 * the fragment's life.
 */
public abstract class RxFragment extends Fragment implements ch.b_2<c_2> {
    /**
     * Receives one event per callback below. It is final, so streams already handed out stay
     * valid.
     */
    private final ni.b_2<c_2> lifecycleSubject = ni.b_2.H8();

    public RxFragment() {
    }

    // Stream of lifecycle events
    @Override
    @j0_2
    @j_2
    public final i0_2<c_2> o() {
        return this.lifecycleSubject.o3();
    }

    // Binds until the given lifecycle event
    @Override
    @j0_2
    @j_2
    public final <T> ch.c_2<T> F(@j0_2 c_2 event) {
        return ch.d_2.c(this.lifecycleSubject, event);
    }

    // Binds to the fragment lifecycle
    @Override
    @j0_2
    @j_2
    public final <T> ch.c_2<T> G() {
        return dh.e_2.b(this.lifecycleSubject);
    }

    @Override
    @i_2
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attach, create, start, resume and view-created events are sent after super, so observers
        // see the fragment already in that state.
        this.lifecycleSubject.onNext(c_2.ATTACH);
    }

    @Override
    @i_2
    public void onCreate(@k0_2 Bundle bundle) {
        super.onCreate(bundle);
        this.lifecycleSubject.onNext(c_2.CREATE);
    }

    @Override
    @i_2
    public void onStart() {
        super.onStart();
        this.lifecycleSubject.onNext(c_2.START);
    }

    @Override
    @i_2
    public void onResume() {
        super.onResume();
        this.lifecycleSubject.onNext(c_2.RESUME);
    }

    @Override
    @i_2
    public void onPause() {
        // Pause, stop, destroy, view-destroyed and detach events are sent before super, so work
        // bound to them ends while the fragment is still in its earlier state.
        this.lifecycleSubject.onNext(c_2.PAUSE);
        super.onPause();
    }

    @Override
    @i_2
    public void onStop() {
        this.lifecycleSubject.onNext(c_2.STOP);
        super.onStop();
    }

    @Override
    @i_2
    public void onDestroy() {
        this.lifecycleSubject.onNext(c_2.DESTROY);
        super.onDestroy();
    }

    @Override
    @i_2
    public void onViewCreated(View view, @k0_2 Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.lifecycleSubject.onNext(c_2.CREATE_VIEW);
    }

    @Override
    @i_2
    public void onDestroyView() {
        // Sent before the view is torn down, so view-bound work stops while its views still exist.
        this.lifecycleSubject.onNext(c_2.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    @i_2
    public void onDetach() {
        this.lifecycleSubject.onNext(c_2.DETACH);
        super.onDetach();
    }
}
