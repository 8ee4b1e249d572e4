package module;

/**
 * The session: the user's token and the server addresses.
 */
public interface GatewayConfig {
    /**
     * This is a separate type from gateway.GatewayConfig; ModuleManager's session uses this one.
     */
    String getToken();

    void setToken(String token);

    String getGatewayUrl();

    String getLoginUrl();

    String getUploadUrl();

    String getDownloadUrl();

    String getCloudUrl();

    String getMqttUrl();

    String getOtaUrl();
}
