/*
 * Supplies a GatewayConfig in which every endpoint getter, including the OTA one, returns the same
 * fixed test gateway address, and the token is always empty.
 */
package app.fallback;

import module.GatewayConfig;

public class UrlConfig implements GatewayConfig {

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public String getGatewayUrl() {
        return "http://gateway.test.example/";
    }

    @Override
    public String getLoginUrl() {
        return "http://gateway.test.example/";
    }

    @Override
    public String getUploadUrl() {
        return "http://gateway.test.example/";
    }

    @Override
    public String getDownloadUrl() {
        return "http://gateway.test.example/";
    }

    @Override
    public String getCloudUrl() {
        return "http://gateway.test.example/";
    }

    @Override
    public String getMqttUrl() {
        return "http://gateway.test.example/";
    }

    /**
     * The token passed in is discarded, so getToken keeps returning an empty string after any call
     * here.
     */
    @Override
    public void setToken(String token) {

    }


    @Override
    public String getOtaUrl() {
        return "http://gateway.test.example/";
    }
}
