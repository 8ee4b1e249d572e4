/*
 * Sets up and activates a gateway in progress-keyed steps. Step 0 fetches the gateway record and
 * an OEM MQTT config in parallel and merges them into an MqttWifiConfigVo. Step 20 joins the
 * gateway hotspot and step 30 notifies the page. Step 40 sends the MQTT command string over UDP to
 * the network gateway address and expects a JSON reply carrying a MAC. Step 70 notifies the page
 * again and step 80 rejoins the home Wi-Fi. Step 90 calls the activation API and completes the
 * feature. gateway and mqttConfig, filled at step 0, are read by all later steps.
 */
package com.midelia.h5plus.plugin.wifi.strategy;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import gatewayvo.GatewayInfoVo;
import gatewayvo.OemConfigVo;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;
import com.midelia.h5plus.plugin.wifi.IotWifiConfigPlugin;
import com.midelia.iot.vo.MqttWifiConfigVo;
import com.midelia.lib.base.http.exception.RetryThrowableException;

import wifivo.WifiResultVo;
import wifivo.GatewayConfigVo;

import io.dcloud.common.DHInterface.IWebview;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import app.util.NetworkUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import retry.RetryWithDelay;

import api.ApiClient;
import com.midelia.h5plus.api.GatewayApiService;
import net.sydalor.ApiResult;

import transformer.DataTransformer;

import sign.HmacSigner;

import app.util.GsonUtils;
import app.util.Logger;
import app.util.RxTransformers;
import app.util.SafeParser;

/**
 * <p>
 * desc: 简易网关UDP配网
 * </P>
 */
public class SimpleGatewayUdpApConfigStrategy extends AbstractUdpApStrategy<GatewayConfigVo> {

    /**
     * Request parsed at step 0. It supplies the hotspot at step 20, the UDP port at step 40 and
     * the Wi-Fi at step 80.
     */
    private GatewayConfigVo gateway;
    /**
     * Built at step 0. Its command string is the UDP payload, and the MAC from the UDP reply is
     * stored on it for activation.
     */
    private MqttWifiConfigVo mqttConfig;
    /**
     * Kept in a field so both the success path and onUdpError can close it. Each UDP round opens a
     * new socket.
     */
    private DatagramSocket udpSocket = null;

    /**
     * 找到对应网关
     */
    private void findGateway(final GatewayConfigVo gatewayConfig) {
        // Assigned before the requests start because buildMqttConfig reads the Wi-Fi info from
        // this field, not from its parameter.
        gateway = gatewayConfig;
        // zip pairs one result from each request before building the config, so an error from
        // either request goes to onDataError.
        Observable.zip(
                ApiClient.getInstance().create(GatewayApiService.class).findGateway(gatewayConfig.getGatewayId()).compose(DataTransformer.create(GatewayInfoVo.class)),
                ApiClient.getInstance().create(GatewayApiService.class).getOemConfig("liefeng", "common").compose(DataTransformer.create(OemConfigVo.class)),
                (gatewayInfo, oemConfig) -> buildMqttConfig(gatewayConfig, gatewayInfo, oemConfig)).compose(DataTransformer.reAuth(null)).compose(RxTransformers.ioMainTransformer())
                .doOnNext(this::onMqttConfigReady).doOnComplete(() -> Logger.error("doOnComplete")).doOnError(this::onDataError).subscribe();
    }

    /**
     * 构建要发送的Mqtt配置
     */
    private MqttWifiConfigVo buildMqttConfig(GatewayConfigVo gatewayConfig, GatewayInfoVo gatewayInfo, OemConfigVo oemConfig) throws Throwable {
        // Stored in the field as well as returned, so later steps use it. For topic "t1" and
        // gateway id "g9", the clientId is "GID_t1@@@g9", the subscription topic is
        // "t1/p2p/GID_t1@@@g9/", and the password is hmacSha1 of "GID_t1" with the OEM secret.
        mqttConfig = new MqttWifiConfigVo();
        //服务器地址
        mqttConfig.setServer(oemConfig.getServer());
        //端口
        mqttConfig.setPort(SafeParser.safeParseInt(oemConfig.getPort()));
        //MQTT用户名
        mqttConfig.setUsername(oemConfig.getUsername());
        //发布主题
        mqttConfig.setPublishTopic(oemConfig.getTopic());
        //网关Id
        mqttConfig.setGatewayId(gatewayInfo.getGatewayId());
        //通道Id
        mqttConfig.setChannelId(gatewayInfo.getChannelId());
        //wifi的类型
        mqttConfig.setWifiMode("STA");
        // 客户端Id 为："GID_" + 主题 + "@@@" + 网关Id
        mqttConfig.setClientId("GID_" + oemConfig.getTopic() + "@@@" + gatewayInfo.getGatewayId());
        // 订阅主题 为：主题 + "/p2p/" + clientId + "/"
        mqttConfig.setSubscriptionTopic(oemConfig.getTopic() + "/p2p/" + mqttConfig.getClientId() + "/");
        // 密码：由clientId的前缀与密钥生成
        mqttConfig.setMpassword(HmacSigner.hmacSha1(mqttConfig.getClientId().split("@@@")[0], oemConfig.getSecret()));
        //心跳间隔
        mqttConfig.setKeepAliveInterval(gatewayConfig.getKeepAliveInterval());
        //激活状态
        mqttConfig.setActivateStatus(gatewayInfo.getActivateStatus());
        //添加wifi信息
        mqttConfig.setSsid(gateway.getWifiInfo().getSsid());
        mqttConfig.setPassword(gateway.getWifiInfo().getPassword());
        return mqttConfig;
    }

    //  mqtt 构建完毕
    private void onMqttConfigReady(MqttWifiConfigVo mqttWifiConfigVo) throws Throwable {
        Logger.debug(mqttWifiConfigVo);
        // Reports 20, the progress of the branch that joins the gateway hotspot.
        feature.sendProgress(20);
    }

    //  网络请求异常
    private void onDataError(Throwable throwable) throws Throwable {
        // The original error is dropped; the page gets only this fixed message.
        feature.fail(new Throwable("接口数据异常，请稍后再试！"));
    }

    /*---------------------------------UDP配网---------------*/

    //  创建数据通讯
    @Override
    public void exchange(Socket socket, InputStream is, OutputStream os, JsVo<GatewayConfigVo> jsResponseVo) throws IOException {

    }

    public void startUdpConfig(IWebview iWebView, GatewayConfigVo gatewayConfigVo) {
        // After a 500 ms timer, one send/receive round runs. retryWhen with RetryWithDelay(10,
        // 1500) resubscribes on error, so each retry reruns the timer and opens a new socket.
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .flatMap((aLong) -> sendUdpConfig(iWebView, gatewayConfigVo, aLong))
                .retryWhen(new RetryWithDelay(10, 1500))
                .compose(RxTransformers.loadingTransformer(null))
                .compose(RxTransformers.ioTransformer())
                .doOnError(this::onUdpError)
                .doOnComplete(this::onConfigSent).subscribe();
    }

    /**
     * Performs one UDP round. The target IP is the gateway of the currently joined Wi-Fi, which is
     * the hotspot joined at step 20. The port comes from the request. A reply with a non-empty mac
     * yields a 2-second timer; any other outcome yields an error for retryWhen.
     */
    private ObservableSource<Long> sendUdpConfig(IWebview iWebView, GatewayConfigVo gatewayConfigVo, Long aLong) throws Throwable {
        //获取网关地址
        String gatewayIp = NetworkUtils.getGatewayIp((WifiManager) iWebView.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        udpSocket = new DatagramSocket();
        // receive waits at most one second. A timeout throws, and that exception ends this round
        // as an error.
        udpSocket.setSoTimeout(1000);
        //生成InetSocketAddress
        InetAddress inetAddress = InetAddress.getByName(gatewayIp);
        InetSocketAddress inetSocketAddress = new InetSocketAddress(inetAddress, SafeParser.safeParseInt(gatewayConfigVo.getPort()));
        udpSocket.connect(inetSocketAddress);
        byte[] sendBuf = mqttConfig.toCommandString().getBytes();
        DatagramPacket sendPacket = new DatagramPacket(sendBuf, sendBuf.length, inetSocketAddress);
        udpSocket.send(sendPacket);
        Logger.error("准备发：" + mqttConfig.toCommandString());
        // A reply longer than 1024 bytes is truncated to this buffer.
        DatagramPacket receivePacket = new DatagramPacket(new byte[1024], 1024);
        udpSocket.receive(receivePacket);
        String resp = new String(receivePacket.getData(), receivePacket.getOffset(), receivePacket.getLength(), StandardCharsets.UTF_8);
        boolean isGatewayActivate = false;
        Logger.error("resp:" + resp);
        // An empty reply leaves isGatewayActivate false. A reply whose mac is missing or empty
        // also leaves it false, yet that empty value is still stored on mqttConfig.
        if (resp.length() > 0) {
            WifiResultVo wifiResultVo = GsonUtils.fromJsonString(resp, WifiResultVo.class);
            isGatewayActivate = !TextUtils.isEmpty(wifiResultVo.getMac());
            mqttConfig.setMac(wifiResultVo.getMac());
        }
        Logger.error("是否可以激活网关:" + isGatewayActivate);
        disposeUdp();
        // The timer's single item and its completion end the stream, which triggers onConfigSent.
        if (isGatewayActivate) {
            return Observable.timer(2, TimeUnit.SECONDS);
        } else {
            return Observable.error(new Throwable("数据获取失败！！"));
        }
    }

    /**
     * Udp配置异常
     *
     * @param throwable 异常
     * @throws Throwable
     */
    private void onUdpError(Throwable throwable) throws Throwable {
        //取消UDP连接
        disposeUdp();
        // Only a RetryThrowableException is passed to feature.fail; any other error just closes
        // the socket here.
        if (throwable instanceof RetryThrowableException) {
            feature.fail(throwable);
        }
    }

    //  UDP配置完毕（后的处理回调）
    private void onConfigSent() throws Throwable {
        // Reports 70, whose branch tells the page the gateway took the config.
        feature.sendProgress(70);
    }


    /**
     * 取消UDP连接
     */
    private void disposeUdp() {
        Logger.error("disposeUdp");
        // The null check and reset make repeated calls from the success and error paths harmless.
        if (udpSocket != null) {
            udpSocket.disconnect();
            udpSocket.close();
            udpSocket = null;
        }
    }

    /*--------------------------------激活网关-----------------*/

    private void activateGateway() {
        Logger.error("activateGateway");
        // Read once before the timer, so every retry sends the same MAC and keep-alive.
        String mac = mqttConfig.getMac();
        String keepAlive = String.valueOf(mqttConfig.getKeepAliveInterval());
        // After 1.5 s the activation request runs, and failures are retried through
        // RetryWithDelay(3, 1500). Completion calls onActivated.
        Observable.timer(1500, TimeUnit.MILLISECONDS).flatMap((aLong) -> requestActivation(mac, keepAlive, aLong)).retryWhen(new RetryWithDelay(3, 1500)).compose(DataTransformer.reAuth(null)).compose(RxTransformers.ioMainTransformer())
                .doOnNext((toActivateVoDataResp -> Logger.error("aBoolean:" + toActivateVoDataResp.getData()))).doOnComplete(this::onActivated).doOnError(this::onActivateError).subscribe();
    }

    private void onActivateError(Throwable throwable) throws Throwable {
        // As with UDP errors, only a RetryThrowableException fails the feature.
        if (throwable instanceof RetryThrowableException) {
            feature.fail(throwable);
        }
    }

    //请求网关激活
    private ObservableSource<ApiResult<Boolean>> requestActivation(String mac, String keepAlive, Long aLong) throws Throwable {
        // The timer value aLong is not used. The gateway id comes from mqttConfig, which was set
        // from the server record at step 0.
        return ApiClient.getInstance().create(GatewayApiService.class).toActive(
                mqttConfig.getGatewayId(), mac, keepAlive);
    }

    //网关激活成功
    private void onActivated() throws Throwable {
        feature.complete();
    }

    @Override
    public void handleAction(IWebview iWebView, String callBackId) {
        Logger.error("executeOnComplete");
        NativeResponseVo nativeResponseVo = new NativeResponseVo();
        nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
        nativeResponseVo.setProgress(100);
        nativeResponseVo.setData("finish");
        nativeResponseVo.setDesc("简易网关激活！！");
        feature.sendResponse(iWebView, callBackId, nativeResponseVo, false);
    }

    @Override
    public void executeAction(IWebview iWebView, String[] args, int progress, AbstractBaseFeature feature) {
        this.feature = feature;
        switch (progress) {
            case 0:
                // Only starts the requests; the next step begins when onMqttConfigReady reports
                // 20.
                findGateway(GsonUtils.fromJsonString(args[1], GatewayConfigVo.class));
                break;
            case 20:
                // 给App连接网关的热点
                JsVo jsVoApInfo = new JsVo<>();
                jsVoApInfo.setData(gateway.getApInfo());
                // The last number, 30, is the progress of the branch that runs after the hotspot
                // join.
                runWithProgress(iWebView, feature, IotWifiConfigPlugin.Action.CONNECT_WIFI, 10, 30, new String[]{
                        args[0], GsonUtils.toJson(jsVoApInfo)
                });
                break;
            case 30:// 连接热点成功
                NativeResponseVo nativeResponseVo = new NativeResponseVo();
                nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
                nativeResponseVo.setProgress(100);
                nativeResponseVo.setData(Action.connectApAction);
                nativeResponseVo.setDesc("连接热点成功");
                // Sends an interim response marked true, then reports 40 to start the UDP step.
                feature.sendResponse(iWebView, args[0], nativeResponseVo, true);
                feature.sendProgress(40);
                break;
            case 40:
                //开始配网
                startUdpConfig(iWebView, gateway);
                break;
            case 70:
                // 配网成功之后   通知App切换App连接wifi
                NativeResponseVo nativeResponse = new NativeResponseVo();
                nativeResponse.setCode(NativeResponseVo.Code.SUCCESS);
                // This interim response carries progress 70, while the hotspot one at step 30
                // carries 100.
                nativeResponse.setProgress(70);
                nativeResponse.setData(Action.configWifiAction);
                nativeResponse.setDesc("简易网关配网成功,正在给App连接wifi，准备激活网关。");
                feature.sendResponse(iWebView, args[0], nativeResponse, true);
                feature.sendProgress(80);
                break;
            case 80:
                //给App连接wifi
                jsVoApInfo = new JsVo<>();
                jsVoApInfo.setData(gateway.getWifiInfo());
                // Joins the Wi-Fi from the request; the 90 branch that follows calls the
                // activation API.
                runWithProgress(iWebView, feature, IotWifiConfigPlugin.Action.CONNECT_WIFI, 10, 90, new String[]{
                        args[0], GsonUtils.toJson(jsVoApInfo)
                });
                break;
            case 90:
                activateGateway();
                break;

        }
    }

    /**
     * Adds stage names that this strategy sends as response data.
     */
    public interface Action extends IPluginStrategy.Action {
        String connectApAction = "connect_wireless_access_point";
        String configWifiAction = "config_wifi";
        String gatewayActiveAction = "gateway_active";
    }


}
