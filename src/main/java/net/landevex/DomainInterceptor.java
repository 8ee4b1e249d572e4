/*
 * Redirects requests to a base URL registered with the "api" domain manager, but only while that
 * manager allows domain changes. A request picks its base through a single DOMAIN_NAME header,
 * which is stripped before sending. Without that header the GLOBAL_DOMAIN_NAME entry is used, and
 * urlParser merges the chosen base with the request URL.
 */
package net.landevex;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import domain.DomainRegistry;

import org.jetbrains.annotations.NotNull;

import config.UrlParser;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DomainInterceptor extends RequestBodyLogger {
    private UrlParser urlParser;

    public DomainInterceptor(UrlParser urlParser) {
        this.urlParser = urlParser;
    }

    /**
     * Returns null when the header is absent. It throws IllegalArgumentException when the header
     * appears more than once, so an ambiguous request fails instead of silently using one value.
     */
    private String getDomainName(Request request) {
        List<String> headers = request.headers("DOMAIN_NAME");
        if(headers != null && headers.size() != 0) {
            if(headers.size() > 1) {
                throw new IllegalArgumentException("请求头只能有一个DOMAIN_NAME配置");
            } else {
                return request.header("DOMAIN_NAME");
            }
        } else {
            return null;
        }
    }

    private Request rewriteRequest(Request request) {
        if(request == null) {
            return request;
        } else {
            Request.Builder builder = request.newBuilder();
            String domainName = this.getDomainName(request);
            HttpUrl baseHttpUrl = null;
            // A header with an empty value also falls through to the global domain, and in that
            // case the header stays on the request.
            if(TextUtils.isEmpty(domainName)) {
                baseHttpUrl = DomainRegistry.getInstance().getManager("api").getDomain("GLOBAL_DOMAIN_NAME");
            } else {
                baseHttpUrl = DomainRegistry.getInstance().getManager("api").getDomain(domainName);
                builder.removeHeader("DOMAIN_NAME");
            }

            // When the registry has no URL under that name, the request keeps its own URL and only
            // loses the DOMAIN_NAME header.
            if(baseHttpUrl != null) {
                return builder.url(this.urlParser.parse(baseHttpUrl, request.url())).build();
            } else {
                return builder.build();
            }
        }
    }

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        // While domain changes are disabled, the request is sent untouched, with any DOMAIN_NAME
        // header still on it.
        return DomainRegistry.getInstance().getManager("api").isCanModifyDomain()?chain.proceed(this.rewriteRequest(chain.request())):chain.proceed(chain.request());
    }

    public interface DomainHeaders {
        String domainHeader = "DOMAIN_NAME";
        /**
         * The header name followed by a colon; this class itself only reads the bare name.
         */
        String domainHeaderPrefix = "DOMAIN_NAME:";
    }
}
