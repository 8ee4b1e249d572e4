package net;

import com.midelia.lib.base.http.exception.ApiException;

import net.sydalor.ApiResult;

import app.util.GsonUtils;
import base.BaseView;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;

/**
 * Transformers for server answers: a failed ApiResult becomes an ApiException; the data of a
 * successful one is read as the class the caller wants.
 */
public final class ResultTransformers {
    /**
     * No instances; the class holds static transformers only.
     */
    private ResultTransformers() {
    }

    /**
     * Unpacks the data of a successful result as tClass (through Gson, so a data object of another
     * class with the same fields converts).
     */
    public static <T> ObservableTransformer<ApiResult<?>, T> parseTo(Class<T> tClass) {
        return upstream -> upstream.flatMap(result -> {
            if (!result.isSuccess()) {
                return Observable.error(new ApiException(result));
            }
            // Observable.just rejects null, so a conversion that yields null ends the stream with
            // a NullPointerException.
            return Observable.just(GsonUtils.fromAnyJson(result.getData(), tClass));
        });
    }

    /**
     * Lets items through; an ApiResult that failed ends the stream with an ApiException, shown on
     * the view when there is one.
     */
    public static <T> ObservableTransformer<T, T> checkResult(BaseView view) {
        return upstream -> upstream.flatMap(item -> {
            // Items that are not an ApiResult pass unchecked, whatever T is.
            if (item instanceof ApiResult && !((ApiResult<?>) item).isSuccess()) {
                ApiException error = new ApiException((ApiResult<?>) item);
                if (view != null) {
                    // The toast shows before the error is emitted.
                    view.showToast(error.getMessage());
                }
                return Observable.error(error);
            }
            return Observable.just(item);
        });
    }
}
