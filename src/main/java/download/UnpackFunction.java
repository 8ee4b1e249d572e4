/*
 * Flat-map step used by UnpackTransformer on an ApiResult whose data is raw JSON. A JSON null
 * becomes an ApiException with CODE_NULL_DATA. Otherwise the list under the transformer's key is
 * parsed, and JSON syntax errors become CODE_PARSE_ERROR.
 */
package download;

import com.google.gson.JsonSyntaxException;
import com.midelia.lib.base.http.exception.ApiException;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

import net.sydalor.ApiMessages;
import net.sydalor.ApiResult;

import app.util.GsonUtils;

import com.google.gson.JsonElement;

public class UnpackFunction<T> implements Function<ApiResult<JsonElement>, ObservableSource<T>> {
    public final UnpackTransformer<T> transformer;

    public UnpackFunction(final UnpackTransformer<T> transformer) {
        this.transformer = transformer;
    }

    public ObservableSource<T> apply(ApiResult<JsonElement> apiResult) throws Throwable {
        JsonElement jsonElement = apiResult.getData();
        if (jsonElement.isJsonNull()) {
            apiResult.setCode(ApiMessages.Code.CODE_NULL_DATA);
            return Observable.error(new ApiException(apiResult));
        }

        List<T> result;
        try {
            result = GsonUtils.parseList(jsonElement, transformer.unpackKey, transformer.typeToken.getType());
        } catch (JsonSyntaxException e) {
            apiResult.setCode(ApiMessages.Code.CODE_PARSE_ERROR);
            return Observable.error(new ApiException(apiResult));
        }
        // The whole parsed List is emitted as one item through an unchecked cast to T, so T is
        // expected to be a list type.
        return Observable.just((T) result);

    }
}
