package config;

import okhttp3.HttpUrl;

/**
 * Takes scheme, host and port from the domain and puts the domain's path in front of the request's.
 */
public class DefaultUrlParser implements UrlParser {
    @Override
    public HttpUrl parse(HttpUrl domain, HttpUrl requestUrl) {
        // With no domain the request URL is returned unchanged.
        if (domain == null) {
            return requestUrl;
        }
        // Drop one trailing slash so the join has one: /api/ plus /v1/user gives /api/v1/user, and
        // a root / adds nothing.
        String prefix = domain.encodedPath().endsWith("/")
                ? domain.encodedPath().substring(0, domain.encodedPath().length() - 1) : domain.encodedPath();
        return requestUrl.newBuilder()
                .scheme(domain.scheme())
                .host(domain.host())
                .port(domain.port())
                .encodedPath(prefix + requestUrl.encodedPath())
                .build();
    }
}
