/*
 * Holds fixed configuration constants: a debug flag set off, an application package name, an
 * environment label of "release", and the HTTPS base URLs of three separate service gateways.
 */
package app.api;

/**
 * Application config.
 */
public final class AppConfig {

    public static final boolean DEBUG = false;

    public static final String APP_PACKAGE = "com.midelia.api";

    public static final String ENVIRONMENT = "release";

    /**
     * 基础服务网关
     */
    public static final String BASIC_API_URL = "https://prod.basic.dubbo.example/";

    /**
     * 一号键 网关
     */
    public static final String DEVICE_API_URL = "https://api.device.prod.example/";

    /**
     * 智能联动 网关
     */
    public static final String GATEWAY_API_URL = "https://api.gateway.prod.example/";

}
