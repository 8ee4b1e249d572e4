package rx.value;

import org.jetbrains.annotations.NotNull;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u0018\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\f\b&\u0018\0*\u0004\b\0\u0010\u00012\b\u0012\u0004\u0012\u00028\u00000\u0002:\u0001\u0010B\u0007\u00a2\u0006\u0004\b\u000e\u0010\u000fJ\u001f\u0010\u0006\u001a\u00020\u00052\u000e\u0010\u0004\u001a\n\u0012\u0006\b\0\u0012\u00028\u00000\u0003H\u0014\u00a2\u0006\u0004\b\u0006\u0010\u0007J\u001f\u0010\b\u001a\u00020\u00052\u000e\u0010\u0004\u001a\n\u0012\u0006\b\0\u0012\u00028\u00000\u0003H$\u00a2\u0006\u0004\b\b\u0010\u0007J\u0013\u0010\t\u001a\b\u0012\u0004\u0012\u00028\u00000\u0002\u00a2\u0006\u0004\b\t\u0010\nR\u0016\u0010\r\u001a\u00028\08$@$X\u00a4\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000b\u0010\f\u00a8\u0006\u0011", d2 = {"Lrx/value/InitialValueObservable;", "T", "Lio/reactivex/rxjava3/core/Observable;", "Lio/reactivex/rxjava3/core/Observer;", "observer", "Lkotlin/Unit;", "subscribeActual", "(Lio/reactivex/rxjava3/core/Observer;)V", "subscribeListener", "skipInitialValue", "()Lio/reactivex/rxjava3/core/Observable;", "getInitialValue", "()Ljava/lang/Object;", "initialValue", "<init>", "()V", "DelegatingObservable", "rxbinding_release"}, k = 1, mv = {1, 4, 0})
public abstract class InitialValueObservable<T> extends Observable<T> {
    public abstract T getInitialValue();

    @NotNull
    public final Observable<T> skipInitialValue() {
        return this.new DelegatingObservable();
    }

    @Override
    public void subscribeActual(@NotNull Observer<? super T> observer) {
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        subscribeListener(observer);
        observer.onNext(this.getInitialValue());
    }

    public abstract void subscribeListener(@NotNull Observer<? super T> observer);

    // Subscribes without emitting the initial value first
    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u0082\u0004\u0018\u00002\b\u0012\u0004\u0012\u00028\u00000\u0001B\u0007\u00a2\u0006\u0004\b\u0007\u0010\bJ\u001f\u0010\u0005\u001a\u00020\u00042\u000e\u0010\u0003\u001a\n\u0012\u0006\b\0\u0012\u00028\u00000\u0002H\u0014\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\t", d2 = {"rx/value/InitialValueObservable$DelegatingObservable", "Lio/reactivex/rxjava3/core/Observable;", "Lio/reactivex/rxjava3/core/Observer;", "observer", "Lkotlin/Unit;", "subscribeActual", "(Lio/reactivex/rxjava3/core/Observer;)V", "<init>", "(Lrx/value/InitialValueObservable;)V", "rxbinding_release"}, k = 1, mv = {1, 4, 0})
    public final class DelegatingObservable extends Observable<T> {
        @Override
        public void subscribeActual(@NotNull Observer<? super T> observer) {
            Intrinsics.checkParameterIsNotNull(observer, "observer");
            InitialValueObservable.this.subscribeListener(observer);
        }
    }

}
