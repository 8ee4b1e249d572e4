/*
 * Builds a Retrofit client whose OkHttp stack runs request, domain, response and logging
 * interceptors taken from an ApiConfig. It also keeps a map of named base URLs. The config and URL
 * parser can be set first through chained setters. Any left unset are filled with defaults when
 * createRetrofit runs. Both builders are created once in the constructor and kept in fields, so
 * every createRetrofit call works on the same builder objects.
 */
package domain;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import config.UrlParser;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import app.util.Preconditions;

import configutils.ConfigUtils;

import config.ApiConfig;
import config.DefaultUrlParser;
import config.FullApiConfig;

public class InterceptingDomainManager implements DomainManager {

    private ApiConfig config;

    private UrlParser urlParser;

    private final Map<String, HttpUrl> domains;

    private boolean canModifyDomain = true;

    private final OkHttpClient.Builder clientBuilder;

    private final Retrofit.Builder retrofitBuilder;

    public InterceptingDomainManager() {
        this.domains = new HashMap<>();
        this.clientBuilder = new OkHttpClient.Builder();
        // Retrofit refuses to build without a base URL, so one is set up front; the call adapter
        // lets service methods return RxJava 3 types.
        this.retrofitBuilder = new Retrofit.Builder().baseUrl("http://api.example").addCallAdapterFactory(RxJava3CallAdapterFactory.create());
    }

    @Override
    public Retrofit createRetrofit() {

        // The defaults are written back into the fields, so later calls reuse the same config and
        // parser objects.
        if (config == null) {
            config = new FullApiConfig();
        }

        if (urlParser == null) {
            urlParser = new DefaultUrlParser();
        }

        // OkHttp runs application interceptors in the order they are added, so the request
        // interceptor runs first and the log interceptor last. The domain interceptor is the only
        // one given the URL parser. All three timeouts are read as seconds, so a value of 10 means
        // ten seconds.
        clientBuilder.addInterceptor(config.getRequestInterceptor())
                .addInterceptor(config.getDomainInterceptor(urlParser))
                .addInterceptor(config.getResponseInterceptor())
                .addInterceptor(config.getLogInterceptor())
                .sslSocketFactory(config.getSslSocketFactory(), config.getTrustManager())
                .hostnameVerifier(config.getHostnameVerifier())
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .retryOnConnectionFailure(config.isRetryOnConnectionFailure());

        // The converter factory comes from the config, so the request and response body format
        // depends on which ApiConfig is in use.
        retrofitBuilder.addConverterFactory(ConfigUtils.createFactory(config));

        return retrofitBuilder.client(clientBuilder.build()).build();
    }

    @Override
    public synchronized HttpUrl getDomain(String key) {

        // A key that has no stored entry returns null.
        Preconditions.checkNotNull(key, "查找域名的key不能为空！！！");

        return domains.get(key);
    }

    @Override
    public DomainManager setUrlParser(UrlParser urlParser) {
        this.urlParser = urlParser;
        return this;
    }

    @Override
    public DomainManager putDomain(String key, String domain) {

        Preconditions.checkNotNull(key, "存储域名的key不能为空！!！");
        Preconditions.checkNotNull(domain, "域名不能为空！！！");

        // The string is parsed into an HttpUrl before it is stored, so getDomain always hands back
        // the parsed form.
        synchronized (domains) {
            domains.put(key, Preconditions.parseHttpUrl(domain));
        }

        return this;
    }

    @Override
    public boolean isCanModifyDomain() {
        return canModifyDomain;
    }

    @Override
    public DomainManager setCanModifyDomain(boolean canModify) {
        this.canModifyDomain = canModify;
        return this;
    }

    @Override
    public DomainManager setConfig(ApiConfig retrofitConfig) {
        this.config = retrofitConfig;
        return this;
    }
}
