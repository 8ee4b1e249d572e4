package transform;

import com.midelia.lib.base.http.exception.ApiException;

import base.BaseView;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import net.sydalor.ApiResult;

/**
 * Stream steps of the live view's parameter fetch.
 */
public class Transformers {
    /** Unwraps a successful ApiResult to its data; any other result ends the stream with an ApiException. */
    public static <T> ObservableTransformer<ApiResult<T>, T> convertTo(Class<T> type) {
        // A success with null data fails too, since Observable.just rejects null.
        return upstream -> upstream.flatMap(result -> result.isSuccess() && result.getData() != null
                ? Observable.just(result.getData())
                : Observable.<T>error(new ApiException(result)));
    }

    /**
     * Shows loading while the stream runs and an error as a toast, then ends quietly.
     */
    public static <T> ObservableTransformer<T, T> withView(BaseView view) {
        // view must not be null; showLoading runs on every subscribe.
        return upstream -> upstream
                .doOnSubscribe(d -> view.showLoading())
                .doFinally(view::cancelLoading)
                .onErrorResumeNext(e -> {
                    view.showToast(e.getMessage());
                    // Subscribers see completion, never onError.
                    return Observable.empty();
                });
    }
}
