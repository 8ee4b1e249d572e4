package wechat;

import android.content.Context;

/**
 * Who asks WeChat: the caller's context and the app's WeChat app id.
 */
public class WeChatRequest {
    /**
     * Only its application context is used when sending.
     */
    private final Context context;
    private final String appId;

    public WeChatRequest(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
