/*
 * Checks that an InitialValueObservable first emits what getInitialValue returns and then each
 * value its listener passes on, and that skipInitialValue drops that first value. Holder plays the
 * widget: set stores the value and pushes it to the observer last given to subscribeListener.
 */
package rx.value;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.junit.Test;

public class InitialValueObservableTest {

    /** A value holder whose listener is the subscribed observer, like a widget binding. */
    static final class Holder extends InitialValueObservable<String> {
        String value = "initial";
        /**
         * Only the latest subscriber is kept, so the second subscription in the test takes over
         * from the first, and calling set before any subscription throws NullPointerException.
         */
        Observer<? super String> listener;

        @Override
        public String getInitialValue() {
            return value;
        }

        @Override
        public void subscribeListener(Observer<? super String> observer) {
            listener = observer;
            observer.onSubscribe(Disposable.empty());
        }

        void set(String v) {
            value = v;
            listener.onNext(v);
        }
    }

    @Test
    public void emitsInitialValueThenChanges() {
        Holder holder = new Holder();
        io.reactivex.rxjava3.observers.TestObserver<String> all = holder.test();
        holder.set("changed");
        all.assertValues("initial", "changed");

        io.reactivex.rxjava3.observers.TestObserver<String> skipped = holder.skipInitialValue().test();
        holder.set("again");
        skipped.assertValues("again");
    }
}
