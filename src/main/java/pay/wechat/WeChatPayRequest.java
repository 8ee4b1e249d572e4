/*
 * Carries the fields of one WeChat app payment and sends them through WeChatPayHelper. The
 * constructor already registers the app id with the helper, which pay relies on.
 */
package pay.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

import callback.ResultBroadcaster;
import callback.ResultListener;

import pay.PayAction;

public class WeChatPayRequest implements PayAction {
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private ResultListener callback;


    public WeChatPayRequest(Context context, ResultListener callback, String wechatAppId, String partnerId,
                            String prepayId, String noncestr, String timestamp, String sign) {
        this.appId = wechatAppId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.nonceStr = noncestr;
        this.timeStamp = timestamp;
        this.sign = sign;
        this.callback = callback;
        WeChatPayHelper.getInstance().registerApp(context, appId);
    }

    @Override
    public void pay() {
        // The listener is added before sending, so it receives the result, including the
        // missing-app result the helper broadcasts.
        ResultBroadcaster.getInstance().add(callback);

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        // Fixed package value of the WeChat app payment request; the other fields are copied
        // unchanged.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        WeChatPayHelper.getInstance().sendPayReq(req);
    }
}
