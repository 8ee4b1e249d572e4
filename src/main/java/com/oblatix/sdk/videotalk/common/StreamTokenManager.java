package com.oblatix.sdk.videotalk.common;

import com.videogo.openapi.EzvizAPI;

/**
 * The stream token of the signed-in account: the platform access token the app set on the SDK.
 */
public class StreamTokenManager {
    /**
     * Created eagerly when the class loads; every caller shares this instance.
     */
    private static final StreamTokenManager INSTANCE = new StreamTokenManager();

    public static StreamTokenManager getInstance() {
        return INSTANCE;
    }

    /** Null when no access token was set. */
    public String getToken() throws Exception {
        return EzvizAPI.getInstance().getAccessToken();
    }
}
