package com.midelia.api.vo;

/**
 * JSON body of the OAuth login: account, password, client ids and the two type codes.
 */
public class AppOauthHeadVo {
    private String phone;
    private String password;
    private String clientId;
    private String clientIdAndroid;
    private String userType;
    private String loginType;

    /**
     * AuthManager passes the account, CLIENT_ID, CLIENT_ID + "_android", then "12" and "4" for the
     * two type codes. The argument order must match.
     */
    public AppOauthHeadVo(String phone, String password, String clientId, String clientIdAndroid, String userType, String loginType) {
        this.phone = phone;
        this.password = password;
        this.clientId = clientId;
        this.clientIdAndroid = clientIdAndroid;
        this.userType = userType;
        this.loginType = loginType;
    }
}
