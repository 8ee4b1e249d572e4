/*
 * Contract for building a Retrofit instance and keeping named base URLs; the setters return the
 * manager so they can be chained before createRetrofit.
 */
package domain;

import retrofit2.Retrofit;

import config.ApiConfig;
import config.UrlParser;

import okhttp3.HttpUrl;

public interface DomainManager {

    Retrofit createRetrofit();

    HttpUrl getDomain(String key);

    DomainManager setUrlParser(UrlParser urlParser);

    DomainManager putDomain(String key, String domain);

    boolean isCanModifyDomain();

    DomainManager setCanModifyDomain(boolean canModify);

    DomainManager setConfig(ApiConfig retrofitConfig);
}
