package wechat;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Talks to the WeChat app: sends requests and, in the callback screen, reads the answers.
 */
public class WeChatManager {
    private static final WeChatManager INSTANCE = new WeChatManager();
    private String appId;
    private IWXAPI api;

    public static WeChatManager getInstance() {
        return INSTANCE;
    }

    /** Sends one request as the request's app; false when WeChat could not be reached. */
    public boolean send(WeChatRequest request, BaseReq req) {
        // Kept so that register, on the callback screen, uses the app id of the last send. A later
        // send with another id replaces it.
        appId = request.getAppId();
        // Application context, so the API does not hold on to the caller's activity.
        IWXAPI sender = WXAPIFactory.createWXAPI(request.getContext().getApplicationContext(), appId, true);
        sender.registerApp(appId);
        return sender.sendReq(req);
    }

    /** For the callback screen, with the app id of the last request. */
    public void register(Context context) {
        // Before any send, appId is still null here.
        api = WXAPIFactory.createWXAPI(context, appId, true);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Needs register to have run since the last unregister.
        api.handleIntent(intent, handler);
    }

    public void unregister() {
        if (api != null) {
            api.detach();
            api = null;
        }
    }
}
