/*
 * Keeps BasicApiConfig's TLS, timeouts and retry and swaps in working interceptors. Each getter
 * makes a new instance on every call, and the domain interceptor receives the UrlParser passed in.
 */
package config;

import net.landevex.CommonParamInterceptor;
import net.landevex.DomainInterceptor;
import net.landevex.MockInterceptor;
import net.landevex.ResponseLogInterceptor;

import okhttp3.Interceptor;

/**
 * The "api" client's set-up: common parameters, domain routing, mock rules and logging.
 */
public class FullApiConfig extends BasicApiConfig {

    @Override
    public Interceptor getRequestInterceptor() {
        return new CommonParamInterceptor();
    }

    @Override
    public Interceptor getDomainInterceptor(UrlParser urlParser) {
        return new DomainInterceptor(urlParser);
    }

    @Override
    public Interceptor getResponseInterceptor() {
        return new MockInterceptor();
    }

    @Override
    public Interceptor getLogInterceptor() {
        return new ResponseLogInterceptor();
    }
}
