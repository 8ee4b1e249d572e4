/*
 * Declares one Retrofit POST that creates a payment order. The given object is serialized as the
 * JSON request body, and the result comes back as a PayCreateDto.
 */
package app.api;

import dto.PayCreateDto;

import net.sydalor.ApiResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * o2o接口
 */
public interface O2OApi {

    String domainName = "DOMAIN_NAME:IO2OApi";

    /*
     * 创建o2o支付订单
     */
    @Headers({domainName, "Content-Type: application/json;charset=UTF-8"})
    @POST("/o2o/finger/order/createPay")
    Observable<ApiResult<PayCreateDto>> createPay(@Body Object body);
}
