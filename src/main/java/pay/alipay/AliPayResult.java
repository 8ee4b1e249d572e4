/*
 * Turns an Alipay resultStatus code into a status label, a success flag and a Chinese message.
 */
package pay.alipay;

import callback.PayResult;

public class AliPayResult extends PayResult {
    public AliPayResult(String resultStatus) {
        super.code = resultStatus;
    }

    /**
     * Only codes listed here get a label; every other code is "fail". Switching on a null code
     * throws NullPointerException.
     */
    @Override
    public String getStatus() {
        String status = "fail";
        switch (code) {
            case "9000":
            case "8000":
            case "6004":
                // 8000 and 6004 are labelled "success", though getMessage calls their outcome
                // unknown.
                status = "success";
                break;
            case "6001":
                status = "cancel";
                break;
            case "6002":
                status = "network error";
                break;
            default:
                status = "fail";
                break;
        }
        return status;
    }

    /**
     * Only 9000 counts as success here, so callers that need a confirmed payment should check this
     * and not getStatus.
     */
    @Override
    public boolean isSuccess() {
        return "9000".equals(code);
    }

    @Override
    public String getMessage() {
        String msg;
        switch (code) {
            case "8000":
                msg = "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
                break;
            case "9000":
                msg = "支付成功";
                break;
            case "4000":
                msg = "订单支付失败";
                break;
            case "6004":
                msg = "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态";
                break;
            case "6001":
                msg = "用户中途取消";
                break;
            case "6002":
                msg = "网络连接出错";
                break;
            default:
                msg = "支付其它支付错误成功";
        }
        return msg;
    }
}
