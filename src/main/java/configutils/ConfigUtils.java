/*
 * Builds Retrofit's Gson converter factory from the Gson instance that GsonUtils provides.
 */
package configutils;

import app.util.GsonUtils;
import config.ApiConfig;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ConfigUtils {

    private ConfigUtils() {
    }

    public static Converter.Factory createFactory(ApiConfig config) {
        return GsonConverterFactory.create(GsonUtils.getGson());
    }
}
