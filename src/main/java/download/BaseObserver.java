/*
 * Base RxJava observer that only logs onSubscribe and onComplete, leaving onNext and onError to
 * subclasses. The Disposable it receives is not kept.
 */
package download;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import app.util.Logger;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onComplete() {
        Logger.error("onComplete");
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        Logger.error("onSubscribe");
    }
}
