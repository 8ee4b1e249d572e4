/*
 * Flat Gson-mapped record of an order request: goods text, amount, channel and pay type, plus
 * identifiers for product, order, customer and organisation. Every field is a String, including
 * amount and payTime, so no number parsing, date parsing or range checking happens here; any
 * format rule belongs to whoever builds or reads the object. Each JSON key matches its field name
 * exactly, so a field can be renamed only while its @SerializedName value stays the same.
 */
package com.midelia.h5plus.plugin.vo.js;

import com.google.gson.annotations.SerializedName;

public class PayGoodsJsVo {


    @SerializedName("goodsTitle")
    private String goodsTitle;
    @SerializedName("goodsDescribe")
    private String goodsDescribe;
    @SerializedName("channel")
    private String channel;
    /**
     * Kept as text, so a value such as "0.01" round-trips exactly with no floating-point rounding;
     * callers must convert it themselves before doing any arithmetic.
     */
    @SerializedName("amount")
    private String amount;
    /**
     * Stored verbatim; nothing here checks that it is a well-formed address.
     */
    @SerializedName("clientIp")
    private String clientIp;
    @SerializedName("productId")
    private String productId;
    @SerializedName("oemCode")
    private String oemCode;
    /**
     * A separate JSON key from orderIdInfo and orderId; none of these three is derived from
     * another here.
     */
    @SerializedName("orderInfo")
    private String orderInfo;
    /**
     * Plain string; no timestamp format is enforced, so any text the page sends is kept as it is.
     */
    @SerializedName("payTime")
    private String payTime;
    @SerializedName("payType")
    private String payType;
    @SerializedName("requestKey")
    private String requestKey;
    @SerializedName("custGlobalId")
    private String custGlobalId;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("orderIdInfo")
    private String orderIdInfo;
    @SerializedName("tradeType")
    private String tradeType;
    @SerializedName("orgCode")
    private String orgCode;
    @SerializedName("trxType")
    private String trxType;



    /**
     * Accessors are plain assignments and reads with no validation, so null or empty values pass
     * through unchanged. Gson omits null fields from its output unless the Gson instance is set to
     * serialize nulls.
     */
    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getAmount() {
        return amount;
    }

    public String getChannel() {
        return channel;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getCustGlobalId() {
        return custGlobalId;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getOemCode() {
        return oemCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderIdInfo() {
        return orderIdInfo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getProductId() {
        return productId;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getTrxType() {
        return trxType;
    }


    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setCustGlobalId(String custGlobalId) {
        this.custGlobalId = custGlobalId;
    }

    public void setGoodsDescribe(String goodsDescribe) {
        this.goodsDescribe = goodsDescribe;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public void setOemCode(String oemCode) {
        this.oemCode = oemCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderIdInfo(String orderIdInfo) {
        this.orderIdInfo = orderIdInfo;
    }
}
