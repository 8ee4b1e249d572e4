/*
 * Supplies GatewayConfig with a token kept in KvStore and fixed server addresses. The token is
 * read and written under the single key "token", so saveToken replaces the previous value and
 * getToken returns whatever was saved last. The dubbo address uses plain http. The six gateway
 * getters all return one identical https address.
 */
package app.server;

import app.util.KvStore;
import gateway.GatewayConfig;

public class ServerGatewayConfig implements GatewayConfig {
    private final String tokenKey = "token";

    @Override
    public String getToken() {
        return KvStore.getString(tokenKey);
    }

    @Override
    public void saveToken(String token) {
        KvStore.put(tokenKey, token);
    }

    @Override
    public String getDubboUrl() {
        return "http://dubbo.backend.example/";
    }

    @Override
    public String getMainGatewayUrl() {
        return "https://gateway.backend.example/";
    }

    @Override
    public String getBackupGatewayUrl() {
        return "https://gateway.backend.example/";
    }

    @Override
    public String getPayGatewayUrl() {
        return "https://gateway.backend.example/";
    }

    @Override
    public String getMessageGatewayUrl() {
        return "https://gateway.backend.example/";
    }

    @Override
    public String getFileGatewayUrl() {
        return "https://gateway.backend.example/";
    }

    @Override
    public String getSocketGatewayUrl() {
        return "https://gateway.backend.example/";
    }
}
