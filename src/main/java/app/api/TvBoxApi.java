package app.api;

import com.midelia.api.vo.YingShiParamVo;

import net.sydalor.ApiResult;

import lh.i0_2;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface TvBoxApi {

    String domainName = "DOMAIN_NAME:ITvBoxApi";

    /**
     * The path differs from the DeviceApi one ("Parm" not "Param"), so the two calls cannot share
     * a URL.
     */
    @GET("/api/tvbox/video/getYingShiParm")
    @Headers({domainName})
    i0_2<ApiResult<YingShiParamVo>> getYingShiParam(@Query("deviceGlobalId") String deviceGlobalId);
}
