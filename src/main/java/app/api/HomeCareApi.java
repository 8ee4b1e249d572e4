package app.api;

import net.sydalor.ApiResult;

import lh.i0_2;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface HomeCareApi {

    String domainName = "DOMAIN_NAME:IHomeCareApi";

    @FormUrlEncoded
    @Headers(domainName)
    @POST("/api/homecare/pc/Device/selectDevicesBrand")
    i0_2<ApiResult> selectDevicesBrand();
}
