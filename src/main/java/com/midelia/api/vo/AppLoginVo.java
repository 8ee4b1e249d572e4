package com.midelia.api.vo;

/**
 * Data of a successful OAuth login.
 */
public class AppLoginVo {
    /**
     * AuthManager stores this through ServerGatewayConfig after a successful login.
     */
    private String token;

    public String getToken() {
        return token;
    }
}
