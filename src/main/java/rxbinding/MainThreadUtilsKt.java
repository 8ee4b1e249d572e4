package rxbinding;

import android.os.Looper;

import androidx.annotation.RestrictTo;

import io.reactivex.rxjava3.core.Observer;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u000e\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0003\u001a\u001b\u0010\u0003\u001a\u00020\u00022\n\u0010\u0001\u001a\u0006\u0012\u0002\b\u00030\0H\u0007\u00a2\u0006\u0004\b\u0003\u0010\u0004\u00a8\u0006\u0005", d2 = {"Lio/reactivex/rxjava3/core/Observer;",
        "observer", "", "checkMainThread", "(Lio/reactivex/rxjava3/core/Observer;)Z", "rxbinding_release"}, k = 2, mv = {1, 4, 0})
public final class MainThreadUtilsKt {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final boolean checkMainThread(@NotNull Observer<?> observer) {
        if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            return true;
        }
        observer.onSubscribe(Disposable.empty());
        observer.onError(new IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().getName()));
        return false;
    }
}
