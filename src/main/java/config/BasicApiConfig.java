/*
 * Default ApiConfig. All four interceptors are one shared no-op, TLS uses the platform's default
 * trust store and OkHttp's hostname checker, each timeout is 30 seconds, and connection failures
 * are retried. FullApiConfig extends it and replaces only the interceptors.
 */
package config;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * The system's TLS trust and plain timeouts; its interceptors pass requests through unchanged.
 */
public class BasicApiConfig implements ApiConfig {

    /**
     * Stateless, so one static instance serves every getter and every client.
     */
    private static final Interceptor PASS_THROUGH = chain -> chain.proceed(chain.request());

    private X509TrustManager trustManager;

    @Override
    public Interceptor getRequestInterceptor() {
        return PASS_THROUGH;
    }

    @Override
    public Interceptor getDomainInterceptor(UrlParser urlParser) {
        return PASS_THROUGH;
    }

    @Override
    public Interceptor getResponseInterceptor() {
        return PASS_THROUGH;
    }

    @Override
    public Interceptor getLogInterceptor() {
        return PASS_THROUGH;
    }

    @Override
    public SSLSocketFactory getSslSocketFactory() {
        try {
            // A new SSLContext is built on each call. Null key managers and a null SecureRandom
            // take the provider defaults, and the trust manager is the cached one below.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{getTrustManager()}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public X509TrustManager getTrustManager() {
        // Created on first use, then cached, so getSslSocketFactory and other callers of
        // getTrustManager get the same instance.
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                factory.init((KeyStore) null);
                trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }

    @Override
    public long getConnectTimeout() {
        return 30;
    }

    @Override
    public long getWriteTimeout() {
        return 30;
    }

    @Override
    public long getReadTimeout() {
        return 30;
    }

    @Override
    public boolean isRetryOnConnectionFailure() {
        return true;
    }
}
