package transformer;

import com.midelia.lib.base.http.exception.ApiException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import net.sydalor.ApiResult;

/**
 * Stream steps for server answers: create unwraps an ApiResult into its data (a non-success answer is an
 * ApiException); reAuth runs the given sign-in again once when a call fails and repeats the call (with null, the
 * error is passed on).
 */
public class DataTransformer {

    public static <T> ObservableTransformer<ApiResult<T>, T> create(Class<T> type) {
        // type.cast throws ClassCastException inside flatMap when the data is of another class,
        // ending the stream.
        return upstream -> upstream.flatMap(result -> result.isSuccess() && result.getData() != null
                ? Observable.just(type.cast(result.getData()))
                : Observable.<T>error(new ApiException(result)));
    }

    public static <T> ObservableTransformer<T, T> reAuth(Runnable signIn) {
        if (signIn == null) {
            return upstream -> upstream;
        }
        // signIn runs on the thread where the error arrived, before the call is repeated.
        return upstream -> upstream.retryWhen(errors -> errors.take(1).doOnNext(e -> signIn.run()));
    }
}
