package config;

import okhttp3.HttpUrl;

/**
 * Used for domain routing; DefaultUrlParser returns requestUrl itself for a null domain.
 */
public interface UrlParser {
    /**
     * The request's URL moved onto the given domain.
     */
    HttpUrl parse(HttpUrl domain, HttpUrl requestUrl);
}
