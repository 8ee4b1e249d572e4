/*
 * Builds a Retrofit client from an ApiConfig's TLS, hostname, timeout and retry settings only. It
 * adds no interceptors and no converter factory. It also keeps a map of named base URLs. The
 * config and URL parser are optional setters. Any left unset get defaults inside createRetrofit.
 * The OkHttp and Retrofit builders are created once and reused by every call.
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

import config.ApiConfig;
import config.BasicApiConfig;
import config.DefaultUrlParser;

public class PlainDomainManager implements DomainManager {

    private ApiConfig config;

    private UrlParser urlParser;

    private final Map<String, HttpUrl> domains;

    private boolean canModifyDomain = true;

    private final OkHttpClient.Builder clientBuilder;

    private final Retrofit.Builder retrofitBuilder;

    public PlainDomainManager() {
        this.domains = new HashMap<>();
        this.clientBuilder = new OkHttpClient.Builder();
        // Retrofit will not build without a base URL, so one is set here; the RxJava 3 adapter
        // lets service methods return Rx types.
        this.retrofitBuilder = new Retrofit.Builder().baseUrl("http://api.example").addCallAdapterFactory(RxJava3CallAdapterFactory.create());
    }

    @Override
    public Retrofit createRetrofit() {

        // This default differs from the one the intercepting manager uses, and it is stored so
        // later calls keep it.
        if (config == null) {
            config = new BasicApiConfig();
        }

        if (urlParser == null) {
            urlParser = new DefaultUrlParser();
        }

        // Only TLS, hostname verification, timeouts (counted in seconds) and the retry flag are
        // taken from the config here.
        clientBuilder.sslSocketFactory(config.getSslSocketFactory(), config.getTrustManager())
                .hostnameVerifier(config.getHostnameVerifier())
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .retryOnConnectionFailure(config.isRetryOnConnectionFailure());

        // With no converter factory added, Retrofit can use only its built-in converters for
        // request and response bodies.
        return retrofitBuilder.client(clientBuilder.build()).build();
    }

    @Override
    public synchronized HttpUrl getDomain(String key) {

        // A key with no stored entry returns null.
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

        synchronized (domains) {
            // The domain string is parsed into an HttpUrl before storing, so lookups return the
            // parsed value.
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
