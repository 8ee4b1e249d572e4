package gateway;

/**
 * Where the backend gateways are and the session token (app.server.ServerGatewayConfig).
 */
public interface GatewayConfig {
    /**
     * The token is read and written, while the gateway URLs are only read.
     */
    String getToken();

    void saveToken(String token);

    String getDubboUrl();

    String getMainGatewayUrl();

    String getBackupGatewayUrl();

    String getPayGatewayUrl();

    String getMessageGatewayUrl();

    String getFileGatewayUrl();

    String getSocketGatewayUrl();
}
