/*
 * Declares one Retrofit POST that lists device brands. It sends no parameters or body, and its
 * ApiResult is left untyped.
 */
package app.api;

import net.sydalor.ApiResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface HomeCareApi {

    String domainName = "DOMAIN_NAME:IHomeCareApi";

    @Headers(domainName)
    @POST("/api/homecare/pc/Device/selectDevicesBrand")
    Observable<ApiResult> selectDevicesBrand();
}
