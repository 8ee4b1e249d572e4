/*
 * Wraps one WeChat BaseResp for callers. Success means errCode equals ERR_OK. The error text
 * prefers WeChat's own errStr and otherwise maps known codes to fixed messages, and the login code
 * and state exist only for SendAuth answers.
 */
package wechat;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat's answer, as WXEntryActivity receives it.
 */
public class WeChatResponse {
    private final BaseResp resp;

    public WeChatResponse(BaseResp resp) {
        this.resp = resp;
    }

    public BaseResp getResp() {
        return resp;
    }

    public String getTransaction() {
        return resp.transaction;
    }

    public boolean isSuccess() {
        return resp.errCode == BaseResp.ErrCode.ERR_OK;
    }

    public String getErrorMessage() {
        // A non-empty errStr wins even when the code is ERR_OK.
        if (!TextUtils.isEmpty(resp.errStr)) {
            return resp.errStr;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                return "";
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                return "用户取消";
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                return "用户拒绝授权";
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                return "发送失败";
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                return "微信不支持";
            default:
                // Codes not listed keep their number in the text; for example, code 42 gives the
                // prefix followed by 42.
                return "微信返回错误：" + resp.errCode;
        }
    }

    /** The login code of an auth answer (null for other answers). */
    public String getAuthCode() {
        return resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
    }

    /**
     * For a login sent by WeChatApi this is the random UUID placed in the request.
     */
    public String getState() {
        return resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).state : null;
    }
}
