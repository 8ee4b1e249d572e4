/*
 * Holds one process-wide WeChat SDK API object that payment requests share. registerApp must run
 * before handleIntent, sendPayReq or unregister, since those use the API object without a null
 * check. unregister drops the object, so the next registerApp builds a new one. The app id is
 * remembered for registerWithCachedAppId.
 */
package pay.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.ref.WeakReference;

import app.util.Logger;

import callback.ResultBroadcaster;

public class WeChatPayHelper implements Serializable {
    private final String tag = "WeChatPayHelper";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private volatile static WeChatPayHelper instance = null;

    private IWXAPI api;

    private String appId;
    private WeakReference<Context> contextRef;


    private WeChatPayHelper() {

    }

    /**
     * The unlocked check skips synchronization once the instance exists. The second check inside
     * the lock stops two threads from both creating it.
     */
    public static WeChatPayHelper getInstance() {
        if (instance == null) {
            synchronized (WeChatPayHelper.class) {
                if (instance == null) {
                    instance = new WeChatPayHelper();
                }
            }
        }


        return instance;
    }

    /**
     * Makes deserialization return the existing singleton instead of a second copy.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /**
     * Uses the appId from the last registerApp call.
     */
    public void registerWithCachedAppId(Context context) {
        registerApp(context, appId);
    }

    public void registerApp(Context context, String appId) {
        this.appId = appId;
        if (contextRef != null) {
            contextRef.clear();
        } else {
            contextRef = new WeakReference<>(context);
        }


        // The API object is created once and reused; only unregister clears it.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, null);
        }
        api.registerApp(appId);
    }

    public void sendPayReq(PayReq payReq) {

        if (api.isWXAppInstalled()) {
            api.sendReq(payReq);
        } else {
            // The missing-app result is posted to the main thread, so listeners receive it there,
            // and the helper unregisters after dispatching it.
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ResultBroadcaster.getInstance().dispatch(new PayResult(PayResult.CODE_WECHAT_NOT_INSTALLED));
                    unregister();
                }
            });
        }
    }

    /**
     * After this, registerApp must run again before any other call.
     */
    public void unregister() {
        Logger.debugWithTag(tag, "unregisterApp()");
        api.unregisterApp();
        api.detach();
        api = null;

        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }
}
