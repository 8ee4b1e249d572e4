/*
 * Declares one Retrofit GET that looks up YingShiParamVo settings by device global id. The id is
 * sent as a query parameter under the ITvBoxApi domain header.
 */
package app.api;

import com.midelia.api.vo.YingShiParamVo;

import net.sydalor.ApiResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface TvBoxApi {

    String domainName = "DOMAIN_NAME:ITvBoxApi";

    @GET("/api/tvbox/video/getYingShiParm")
    @Headers({domainName})
    Observable<ApiResult<YingShiParamVo>> getYingShiParam(@Query("deviceGlobalId") String deviceGlobalId);
}
