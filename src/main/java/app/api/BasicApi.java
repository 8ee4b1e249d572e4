/*
 * Declares Retrofit endpoints on the basic-services gateway, each returning an RxJava Observable
 * that emits the server's ApiResult wrapper. One GET fetches the MQTT configuration for an OEM
 * code and IoT type. One form-encoded POST creates a payment order from eighteen form fields.
 */
package app.api;

import dto.MqttDto;
import dto.PayCreateDto;

import net.sydalor.ApiResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation at runtime. Each parameter becomes one query or form field
 * under the name in its annotation, and a null argument leaves that field out of the request.
 */
public interface BasicApi {

    /**
     * Retrofit reads this "name:value" string as a header, so each request from both endpoints is
     * sent with a DOMAIN_NAME header whose value is IBasicApi.
     */
    String domainName = "DOMAIN_NAME:IBasicApi";

    /**
     * 功能说明 : 获得mqtt 配置
     */
    @Headers({domainName})
    @GET("/api/base/configParameter/findConfigMqtt")
    Observable<ApiResult<MqttDto>> getMqttConfig(@Query("oemCode")String oemCode, @Query("iotType")String iotType);



    /**
     * 创建支付订单
     * 请示 url /pay/payCreate
     ***/
    @FormUrlEncoded
    @Headers({domainName})
    @POST("/api/base/pay/payCreate")
     Observable<ApiResult<PayCreateDto>> createPay(@Field("channel") String channel, @Field("amount") double amount , @Field("goodsTitle")String goodsTitle,
                                             @Field("goodsDescribe")String goodsDescribe, @Field("clientIp")String clientIp, @Field("productId")String productId, @Field("oemCode")String oemCode, @Field("orderInfo")String orderInfo,
                                             @Field("payTime")String payTime, @Field("boxGlobalId")String boxGlobalId, @Field("payType")String payType, @Field("tradeType")String tradeType,
                                             @Field("requestKey")String requestKey, @Field("custGlobalId")String custGlobalId, @Field("orderId")String orderId, @Field("orderIdInfo")String orderIdInfo,
                                             @Field("trxType")String trxType, @Field("orgCode")String orgCode );



}
