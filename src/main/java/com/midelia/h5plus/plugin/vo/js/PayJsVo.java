/*
 * Payment request that names a payWay string and holds two nested method-specific blocks, aliPay
 * and weChatPay. Gson fills whichever block appears in the JSON and leaves the other null, and
 * nothing here checks that payWay agrees with the block that is present.
 */
package com.midelia.h5plus.plugin.vo.js;

import com.google.gson.annotations.SerializedName;

public class PayJsVo {

    @SerializedName("payWay")
    private String payWay;

    @SerializedName("aliPay")
    private AliPayJsVo aliPay;

    @SerializedName("weChatPay")
    private WeChatPayJsVo weChatPay;


    public AliPayJsVo getAliPay() {
        return aliPay;
    }

    public String getPayWay() {
        return payWay;
    }

    public WeChatPayJsVo getWeChatPay() {
        return weChatPay;
    }

    public void setAliPay(AliPayJsVo aliPay) {
        this.aliPay = aliPay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setWeChatPay(WeChatPayJsVo weChatPay) {
        this.weChatPay = weChatPay;
    }
}
