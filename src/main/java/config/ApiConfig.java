package config;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;

/**
 * What a DomainManager builds its OkHttp client and Retrofit from. Timeouts are in seconds.
 */
public interface ApiConfig {
    Interceptor getRequestInterceptor();

    Interceptor getDomainInterceptor(UrlParser urlParser);

    Interceptor getResponseInterceptor();

    Interceptor getLogInterceptor();

    /**
     * Return a socket factory built on the trust manager below; OkHttp's sslSocketFactory takes
     * the two together.
     */
    SSLSocketFactory getSslSocketFactory();

    X509TrustManager getTrustManager();

    HostnameVerifier getHostnameVerifier();

    long getConnectTimeout();

    long getWriteTimeout();

    long getReadTimeout();

    boolean isRetryOnConnectionFailure();
}
