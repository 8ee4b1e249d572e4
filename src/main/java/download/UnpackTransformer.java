/*
 * Keeps the unpack key and type token in public fields and applies UnpackFunction through flatMap,
 * which reads both fields back.
 */
package download;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;

import net.sydalor.ApiResult;

import com.google.gson.JsonElement;

public final class UnpackTransformer<T> implements ObservableTransformer<ApiResult<JsonElement>, T> {
    public final String unpackKey;
    public final TypeToken<T> typeToken;

    public UnpackTransformer(final String unpackKey, final TypeToken<T> typeToken) {
        this.unpackKey = unpackKey;
        this.typeToken = typeToken;
    }

    @NonNull
    @Override
    public ObservableSource apply(@NonNull Observable upstream) {
        return upstream.flatMap(new UnpackFunction<>(this));
    }

}
