package app.api;

import com.midelia.api.vo.YingShiParamVo;

import dto.GatewayDto;
import dto.MqttDto;

import net.sydalor.ApiResult;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface for device and gateway calls; every method carries the same routing header so
 * the request goes to the same host.
 */
public interface DeviceApi {

    String domainName = "DOMAIN_NAME:IDeviceApi";

    /**
     * 功能说明 : 根据 网关设备 App 用户获得Mqtt 基本配置
     */
    @Headers({domainName})
    @GET("/api/device/configParameter/findConfigMqtt")
    Observable<ApiResult<MqttDto>> getMqttConfig(@Query("oemCode") String oemCode, @Query("iotType") String iotType);

    /**
     * 设备号 全局ID 获得云视频配置
     */
    @GET("/api/device/configParameter/getYingShiParam")
    @Headers({domainName})
    Observable<ApiResult<YingShiParamVo>> getYingShiParam(@Query("deviceGlobalId") String deviceGlobalId);
    /**
     * 激活网关
     ***/
     @FormUrlEncoded
     @Headers({domainName})
     @POST("/api/device/gateway/activateGateway")
     Observable<ApiResult> activateGateway(@Field("clientId")String clientId, @Field("gatewayId")String gatewayId, @Field("gatewayMac")String gatewayMac);


    /**
     * 功能说明 : 根据 网关ID 获取网关信息
     */
    @Headers({domainName})
    @GET("/api/device/gateway/findByGatewayId")
    Observable<ApiResult<GatewayDto>> findGatewayById(@Query("gatewayId") String gatewayId);
    /**
     *请求 data:
     *gatewayId   str   网关Id
     *gatewayMac    str   网关Mac地址
     *timeout   str   超时时间(单位：分钟)
     *请示 url /gateway/sendGWSetToLovo
     ***/
    @FormUrlEncoded
    @Headers({domainName})
    @POST("/api/device/gateway/sendGWSetToLovo")
    Observable<ApiResult> sendGatewaySetToLovo(@Field("gatewayId")String gatewayId, @Field("gatewayMac")String gatewayMac, @Field("timeout")String timeout);

    /**
     * 功能说明 : 查找 网关
     */
    @Headers({domainName})
    @GET("/api/device/gateway/findByGatewayMac")
    Observable<ApiResult<GatewayDto>> findGatewayByMac(@Query("gatewayMac")String gatewayMac);
    /**
     *请求 data:
     *cmd(String) 指令
     *gatewayId(String) 网关id
     *请示 url /gateway/sendCmdToLovo
     ***/
    @FormUrlEncoded
    @Headers({domainName})
    @POST("/api/device/gateway/sendCmdToLovo")
     Observable<ApiResult> sendCmdToLovo(@Field("cmd")String cmd, @Field("gatewayId")String gatewayId );

    /**
     *请求 data:
     *custGlobalId(String) 用户名
     *gatewayId(String) 网关ID
     *请示 url /gateway/enableRegister
     ***/
     @FormUrlEncoded
     @Headers({domainName})
     @POST("/api/device/gateway/enableRegister")
     Observable<ApiResult> enableRegister(@Field("custGlobalId")String custGlobalId, @Field("gatewayId")String gatewayId );

    /**
     *请求 data:
     *brandId(String)                      家庭Id
     *gatewayType(String)                  网关类型
     *oemCode(String)                      应用编码
     *请示 url /gateway/generateQRCode
     ***/
    @FormUrlEncoded
    @Headers({domainName})
    @POST("/api/device/gateway/generateQRCode")
    Observable<ApiResult<String>> generateQrCode(@Field("brandId")String brandId, @Field("gatewayType")String gatewayType, @Field("oemCode")String oemCode );



}
