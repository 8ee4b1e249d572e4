/*
 * Retrofit declarations of three gateway calls, each giving an Observable of ApiResult. They look
 * up a gateway by id, fetch a config for an oemCode and iotType, and activate a gateway by form
 * post. Nothing is sent until a caller subscribes.
 */
package com.midelia.h5plus.api;

import gatewayvo.GatewayInfoVo;
import gatewayvo.OemConfigVo;
import io.reactivex.rxjava3.core.Observable;
import net.sydalor.ApiResult;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The gateway calls of the H5 gateway set-up (api.ApiClient creates it), on the device API's host.
 */
public interface GatewayApiService {

    String domainName = "DOMAIN_NAME:IDeviceApi";

    @Headers({domainName})
    @GET("/api/device/gateway/findByGatewayId")
    Observable<ApiResult<GatewayInfoVo>> findGateway(@Query("gatewayId") String gatewayId);

    @Headers({domainName})
    @GET("/api/device/configParameter/findConfigMqtt")
    Observable<ApiResult<OemConfigVo>> getOemConfig(@Query("oemCode") String oemCode, @Query("iotType") String iotType);

    /**
     * Form-encoded, so the three fields travel in the request body; keepAliveInterval goes as
     * text.
     */
    @FormUrlEncoded
    @Headers({domainName})
    @POST("/api/device/gateway/activateGateway")
    Observable<ApiResult<Boolean>> toActive(@Field("gatewayId") String gatewayId, @Field("gatewayMac") String gatewayMac,
                                            @Field("keepAliveInterval") String keepAliveInterval);
}
