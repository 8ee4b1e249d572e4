package api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.api.AppConfig;
import app.api.DeviceApi;
import app.api.OauthApi;
import app.api.TvBoxApi;
import app.fallback.UrlConfig;
import app.server.ServerGatewayConfig;
import domain.DomainManager;
import domain.DomainRegistry;
import retrofit2.Retrofit;

/**
 * The one provider of the app/api Retrofit interfaces.
 * It registers each interface's domain key (the value of its DOMAIN_NAME header) with the "api"
 * DomainManager, from the app's URL settings (AppConfig, ServerGatewayConfig, UrlConfig), and creates the
 * interfaces with that manager's Retrofit, whose domain interceptor sends each request to its
 * key's base URL.
 * <p>
 * Setting: the system property {@value #BASE_URL_PROPERTY} (e.g. http://127.0.0.1:8080/), when set,
 * replaces every base URL, so the app can be pointed at this machine.
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "suianju.api.url";

    private static volatile ApiClient instance;

    private final DomainManager manager;
    private final Retrofit retrofit;
    /**
     * Implementations by interface class; they need no re-creation when domains change, as the
     * base URL is picked per request from the key.
     */
    private final Map<Class<?>, Object> apis = new ConcurrentHashMap<>();
    private String appliedSetting;

    private ApiClient() {
        manager = DomainRegistry.getInstance().getManager(DomainRegistry.DomainKeys.API_KEY);
        retrofit = manager.createRetrofit();
    }

    /** Registers the domains again whenever the setting has changed since the last time. */
    private synchronized void registerDomains() {
        // The empty default keeps "unset" apart from the initial null, so the first call always
        // registers every domain.
        String setting = System.getProperty(BASE_URL_PROPERTY, "");
        // Same setting as last applied: the domains already hold these URLs.
        if (setting.equals(appliedSetting)) {
            return;
        }
        appliedSetting = setting;
        UrlConfig urlConfig = new UrlConfig();
        ServerGatewayConfig serverGatewayConfig = new ServerGatewayConfig();
        putDomain("IBasicApi", AppConfig.BASIC_API_URL);
        putDomain("IDeviceApi", AppConfig.DEVICE_API_URL);
        putDomain("IHomeCareApi", AppConfig.GATEWAY_API_URL);
        putDomain("IO2OApi", serverGatewayConfig.getPayGatewayUrl());
        putDomain("IOauthApi", urlConfig.getLoginUrl());
        putDomain("ITvBoxApi", urlConfig.getCloudUrl());
        putDomain("GLOBAL_DOMAIN_NAME", urlConfig.getGatewayUrl());
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        // Runs on every call, not only the first, so a property set after startup takes effect on
        // the next getInstance.
        instance.registerDomains();
        return instance;
    }

    private void putDomain(String key, String url) {
        String override = System.getProperty(BASE_URL_PROPERTY);
        // An empty property counts as unset, matching the "" default in registerDomains.
        manager.putDomain(key, override == null || override.isEmpty() ? url : override);
    }

    /** The Retrofit implementation of an app/api interface, created once. */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        Object service = apis.get(api);
        if (service == null) {
            service = retrofit.create(api);
            apis.put(api, service);
        }
        return (T) service;
    }

    public DeviceApi getDeviceApi() {
        return create(DeviceApi.class);
    }

    /** The gateway calls of the IoT screens: DeviceApi. */
    public DeviceApi getIotApi() {
        return getDeviceApi();
    }

    public OauthApi getAuthApi() {
        return create(OauthApi.class);
    }

    /** The video screen's camera parameters: TvBoxApi. */
    public TvBoxApi getApi() {
        return create(TvBoxApi.class);
    }
}
