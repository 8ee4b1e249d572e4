/*
 * Declares the app login call. Client id, client secret, scope and grant type go in the query
 * string, and an AppOauthHeadVo is sent as the JSON body. The response is an AppLoginVo inside an
 * ApiResult.
 */
package app.api;

import com.midelia.api.vo.AppLoginVo;
import com.midelia.api.vo.AppOauthHeadVo;

import net.sydalor.ApiResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * oauth 接口
 */
public interface OauthApi {

    String domainName = "DOMAIN_NAME:IOauthApi";

    /*
     * App登录
     */
    @Headers({domainName, "Content-Type: application/json;charset=UTF-8"})
    @POST("/api/oauth/Login")
    Observable<ApiResult<AppLoginVo>> login(@Query("client_id") String clientId, @Query("client_secret") String clientSecret, @Query("scope") String scope, @Query("grant_type") String grantType, @Body AppOauthHeadVo appOauthHeadVo);
}
