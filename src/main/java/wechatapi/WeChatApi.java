/*
 * Sends WeChat login, text share, mini-program share and mini-program launch requests, and matches
 * the answers back to the callers. Before sending, each request gets a random transaction id and a
 * Call stored in the pending map. The first tracked request subscribes once to the event bus. Its
 * WeChatResponse events are matched to a pending Call by transaction, or failing that by request
 * type. A Call keeps its answer until subscribe is called, so an answer that comes before the
 * caller subscribes is not lost. A failed send delivers a failure answer at once.
 */
package wechatapi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.eventbus.BaseObserver;
import app.eventbus.EventBus;
import callback.WeChatCallback;
import wechat.WeChatManager;
import wechat.WeChatRequest;
import wechat.WeChatResponse;

/**
 * WeChat login, share and mini-program requests. Each call sends its request at once; WeChat's answer comes back
 * through WXEntryActivity and the event bus to the callback given to subscribe.
 */
public class WeChatApi {
    private static final WeChatApi INSTANCE = new WeChatApi();
    /** WeChat's limit for a share thumbnail. */
    private static final int MAX_THUMB_BYTES = 128 * 1024;
    /**
     * Maps transaction id to waiting call. Insertion order lets the type fallback find the oldest
     * call first. An entry is removed when an answer matches it or its send fails.
     */
    private final Map<String, Call> pending = Collections.synchronizedMap(new LinkedHashMap<String, Call>());
    /**
     * Guarded by the synchronized track, so the event-bus subscription is made only once.
     */
    private boolean listening;

    public static WeChatApi getInstance() {
        return INSTANCE;
    }

    public Call login(WeChatRequest request) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh random state per login, returned in the answer and read back through getState.
        req.state = UUID.randomUUID().toString();
        return send(request, req);
    }

    public Call shareToSession(WeChatRequest request, String text, String desc) {
        return send(request, textMessage(text, desc, SendMessageToWX.Req.WXSceneSession));
    }

    public Call shareToTimeline(WeChatRequest request, String text, String desc) {
        return send(request, textMessage(text, desc, SendMessageToWX.Req.WXSceneTimeline));
    }

    public Call shareMiniProgram(final WeChatRequest request, String miniProgramId, String path, String title,
                                 String desc, final String coverUrl) {
        WXMiniProgramObject object = new WXMiniProgramObject();
        object.userName = miniProgramId;
        object.path = path;
        // WeChat requires a web page for versions without mini programs; the cover address is the only one given.
        object.webpageUrl = coverUrl;
        object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        final WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = desc;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Without a cover there is no thumbnail to fetch, so the request goes out at once like the
        // other calls.
        if (TextUtils.isEmpty(coverUrl)) {
            return send(request, req);
        }
        // The cover is fetched off the main thread and sent along as the share's thumbnail.
        final Call call = track(req);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the download fails or passes the size limit, thumbData is null.
                message.thumbData = download(coverUrl);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The call tracked earlier is reused, so the caller's subscription
                        // receives this share's answer.
                        sendTracked(request, req, call);
                    }
                });
            }
        }).start();
        return call;
    }

    public Call openMiniProgram(WeChatRequest request, String miniProgramId, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return send(request, req);
    }

    private SendMessageToWX.Req textMessage(String text, String desc, int scene) {
        WXTextObject object = new WXTextObject();
        object.text = text;
        WXMediaMessage message = new WXMediaMessage(object);
        message.description = desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene;
        return req;
    }

    /**
     * Tracking first means the failure answer that sendTracked may deliver already has its Call.
     */
    private Call send(WeChatRequest request, BaseReq req) {
        Call call = track(req);
        sendTracked(request, req, call);
        return call;
    }

    /**
     * Synchronized so two first requests cannot both subscribe to the event bus.
     */
    private synchronized Call track(BaseReq req) {
        if (!listening) {
            listening = true;
            EventBus.getInstance().subscribe(WeChatApi.class.getName(), new BaseObserver<WeChatResponse>() {
                @Override
                public void accept(WeChatResponse response) {
                    Call call = pendingCallFor(response);
                    if (call != null) {
                        call.deliver(response);
                    }
                }
            });
        }
        req.transaction = UUID.randomUUID().toString();
        // The request type is kept for the fallback match of answers that carry no transaction.
        Call call = new Call(req.getType());
        pending.put(req.transaction, call);
        return call;
    }

    /**
     * The call an answer belongs to: by its transaction; answers that come back without it (a mini-program
     * launch) go to the oldest call of their type.
     */
    private synchronized Call pendingCallFor(WeChatResponse response) {
        String transaction = response.getTransaction();
        if (transaction != null && pending.containsKey(transaction)) {
            // Removing the entry means this answer is not matched to the same call again.
            return pending.remove(transaction);
        }
        // Iterating a synchronized map needs the map's own lock. With two pending launches of the
        // same type, an answer without a transaction goes to the first one sent.
        synchronized (pending) {
            for (Map.Entry<String, Call> entry : pending.entrySet()) {
                if (entry.getValue().type == response.getResp().getType()) {
                    return pending.remove(entry.getKey());
                }
            }
        }
        // An answer that matches no pending call is dropped.
        return null;
    }

    private void sendTracked(WeChatRequest request, BaseReq req, Call call) {
        // When WeChatManager cannot reach WeChat, the entry is dropped and a made-up answer with
        // ERR_SENT_FAILED and this transaction is delivered straight to the call. The caller sees
        // the failure through the same callback as a real answer.
        if (!WeChatManager.getInstance().send(request, req)) {
            pending.remove(req.transaction);
            SendAuth.Resp failed = new SendAuth.Resp();
            failed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
            failed.errStr = "微信未安装或无法打开";
            failed.transaction = req.transaction;
            call.deliver(new WeChatResponse(failed));
        }
    }

    /**
     * Reads in 8192-byte chunks and gives null on any exception or once the total passes
     * MAX_THUMB_BYTES (131072). An image of exactly 131072 bytes passes. A 133120-byte image
     * fails: it is at 131072 after 16 chunks, and the next read brings it to 133120.
     */
    private static byte[] download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (out.size() > MAX_THUMB_BYTES) {
                    return null;
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /** One request in flight: its answer goes to the callback given to subscribe (or waits for it). */
    public static class Call {
        private final int type;
        private WeChatResponse response;
        private WeChatCallback<WeChatResponse> callback;

        Call(int type) {
            this.type = type;
        }

        /**
         * The callback is stored and any ready answer is read under one lock, and the callback
         * runs outside the lock. Whether subscribe or deliver comes first, one of them hands the
         * answer over.
         */
        public void subscribe(WeChatCallback<WeChatResponse> callback) {
            WeChatResponse ready;
            synchronized (this) {
                this.callback = callback;
                ready = response;
            }
            if (ready != null) {
                callback.onResponse(ready);
            }
        }

        /**
         * The answer is stored for a later subscribe, and the current callback, if any, is run
         * outside the lock.
         */
        void deliver(WeChatResponse response) {
            WeChatCallback<WeChatResponse> target;
            synchronized (this) {
                this.response = response;
                target = callback;
            }
            if (target != null) {
                target.onResponse(response);
            }
        }
    }
}
