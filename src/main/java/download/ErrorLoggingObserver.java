/*
 * Adds logging of the throwable's message in onError, so subclasses need only implement onNext.
 */
package download;

import io.reactivex.rxjava3.annotations.NonNull;

import app.util.Logger;

public abstract class ErrorLoggingObserver<T> extends BaseObserver<T> {
    @Override
    public void onError(@NonNull Throwable e) {
        Logger.error("onError: " + e.getMessage());
    }
}
