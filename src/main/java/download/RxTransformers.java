/*
 * Factories for ObservableTransformer steps on API responses. One passes loading display to a
 * view. One unwraps an ApiResult's data. One parses a JSON list under a key through
 * UnpackTransformer.
 */
package download;

import com.google.gson.reflect.TypeToken;
import com.midelia.lib.base.http.exception.ApiException;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.functions.Function;

import base.BaseView;

import net.sydalor.ApiMessages;
import net.sydalor.ApiResult;


import com.google.gson.JsonElement;

/**
 * 描述：自定义Transformer转换器
 */
public abstract class RxTransformers {

    /**
     * 绑定View
     */
    public static <T> ObservableTransformer<T, T> bindView(BaseView view) {
        // Delegates to a class with the same simple name in another package, so the fully
        // qualified name is needed here.
        return app.util.RxTransformers.loadingTransformer(view);
    }

    /**
     * Emits getData() for each result. If getData throws, the result's code is set to
     * CODE_PARSE_ERROR and the stream fails with an ApiException built from that result.
     */
    public static <T> ObservableTransformer<ApiResult<T>, T> handleResult(final Class<T> tClass) {
        return new ObservableTransformer<ApiResult<T>, T>() {
            @NonNull
            @Override
            public ObservableSource<T> apply(@NonNull Observable<ApiResult<T>> upstream) {
                return upstream.flatMap(new Function<ApiResult<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(ApiResult<T> apiResult) throws Throwable {
                        T result;
                        try {
                            result = apiResult.getData();
                        } catch (Exception e) {
                            // The code is changed before the exception is built, so the
                            // ApiException carries the parse-error code.
                            apiResult.setCode(ApiMessages.Code.CODE_PARSE_ERROR);
                            return Observable.error(new ApiException(apiResult));
                        }
                        return Observable.just(result);
                    }
                });
            }
        };
    }

    public static <T> ObservableTransformer<ApiResult<JsonElement>, T> unpackList(String unpackKey, TypeToken<T> typeToken) {
        // The key and type token go to UnpackTransformer, whose per-item function reads them back.
        return new UnpackTransformer<>(unpackKey, typeToken);
    }
}
