/*
 * Turns a WeChat payment result code string into a success flag, a display message and a status
 * word.
 */
package pay.wechat;

public class PayResult extends callback.PayResult {
    /**
     * WeChatPayHelper dispatches this code when the WeChat app is not installed.
     */
    public static final String CODE_WECHAT_NOT_INSTALLED = "-3";
    public PayResult(String resultCode) {
        this.code = resultCode;
    }

    @Override
    public boolean isSuccess() {
        // Only code "0" counts as success; "0".equals also handles a null code.
        return "0".equals(code);
    }

    @Override
    public String getMessage() {
        String errorInfo;
        switch (code) {
            case "0":
                errorInfo = "支付成功";
                break;
            case "-2":
                errorInfo = "用户取消";
                break;
            case CODE_WECHAT_NOT_INSTALLED:
                errorInfo = "微信未安装";
                break;
            default:
                errorInfo = "支付错误";
        }
        return errorInfo;
    }

    @Override
    public String getStatus() {
        String errorCode = "";
        // Codes map to success, cancel, invalid or fail, and any unlisted code becomes fail.
        switch (code) {
            case "0":
                errorCode = "success";
                break;
            case "-2":
                errorCode = "cancel";
                break;
            case CODE_WECHAT_NOT_INSTALLED:
                errorCode = "invalid";
                break;
            default:
                errorCode = "fail";
        }
        return errorCode;
    }
}
