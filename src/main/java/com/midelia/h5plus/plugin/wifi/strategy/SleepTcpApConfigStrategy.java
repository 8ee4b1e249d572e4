/*
 * Configures a sleep-monitoring device over a TCP link to its hotspot in progress-keyed steps.
 * Step 0 parses args[1] and joins the device hotspot from connectInfo. Step 10 sends an interim
 * response and jumps to 30, and step 30 calls startConfig. exchange receives an open socket,
 * writes the config as one line and reads lines until one contains "mac". It then stores the MAC
 * and reports 40. Step 40 notifies the page, step 50 joins the Wi-Fi from the config, and step 70
 * completes. The config field is shared across all steps and replaced inside exchange.
 */
package com.midelia.h5plus.plugin.wifi.strategy;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;
import com.midelia.h5plus.plugin.wifi.IotWifiConfigPlugin;

import wifivo.SleepConfigVo;

import io.dcloud.common.DHInterface.IWebview;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.util.GsonUtils;
import app.util.Logger;

public class SleepTcpApConfigStrategy extends AbstractTcpApStrategy<SleepConfigVo> {

    /**
     * Parsed at step 0 and replaced in exchange. Steps 50 and later read the replaced object.
     */
    private SleepConfigVo config;

    @Override
    public void handleAction(IWebview iWebView, final String callBackId) {
        NativeResponseVo nativeResponseVo = new NativeResponseVo();
        nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
        nativeResponseVo.setProgress(100);
        nativeResponseVo.setData("finish");
        nativeResponseVo.setDesc("睡眠带配网成功！！");
        feature.sendResponse(iWebView, callBackId, nativeResponseVo, false);
    }

    @Override
    public void executeAction(final IWebview iWebView, final String[] args, int progress, AbstractBaseFeature feature) {
        this.feature = feature;
        Logger.error("thread:" + Thread.currentThread().getName());
        Logger.error("progress:" + progress + " mFeature:" + this.feature);
        switch (progress) {
            case 0:
                config = GsonUtils.fromJsonString(args[1], SleepConfigVo.class);
                // 给app连接设备的热点
                JsVo jsVoApInfo = new JsVo<>();
                jsVoApInfo.setData(config.getConnectInfo());
                // Both numbers are 10. The last one matches the case 10 branch that follows a
                // successful join.
                runWithProgress(iWebView, feature, IotWifiConfigPlugin.Action.CONNECT_WIFI, 10, 10, new String[]{
                        args[0], GsonUtils.toJson(jsVoApInfo)
                });
                break;
            case 10:// 连接热点成功
                NativeResponseVo nativeResponseVo = new NativeResponseVo();
                nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
                nativeResponseVo.setProgress(100);
                nativeResponseVo.setData(Action.connectApAction);
                nativeResponseVo.setDesc("连接热点成功");
                feature.sendResponse(iWebView, args[0], nativeResponseVo, true);

                // Goes from 10 straight to 30; no branch handles 20 here.
                feature.sendProgress(30);
                break;
            case 30:
                startConfig(iWebView, config);
                break;
            case 40:
                NativeResponseVo nativeResponse = new NativeResponseVo();
                nativeResponse.setCode(NativeResponseVo.Code.SUCCESS);
                nativeResponse.setProgress(100);
                nativeResponse.setData(Action.configWifiAction);
                nativeResponse.setDesc("睡眠带配网成功,正在给App连接wifi。");
                feature.sendResponse(iWebView, args[0], nativeResponse, true);

                feature.sendProgress(50);
                break;
            case 50:
                //给App连接wifi
                // 配网成功之后   通知App切换App连接wifi
                jsVoApInfo = new JsVo<>();
                jsVoApInfo.setData(config.getWifi());
                runWithProgress(iWebView, feature, IotWifiConfigPlugin.Action.CONNECT_WIFI, 10, 70, new String[]{
                        args[0], GsonUtils.toJson(jsVoApInfo)
                });
                break;
            case 70:
                feature.complete();
                break;

        }
    }

    //    TCP/IP   交流数据
    @Override
    public void exchange(Socket socket, InputStream is, OutputStream os, SleepConfigVo jsResponseVo) throws IOException {
        // From here on, config is the object handed to exchange, so the MAC set below lands on the
        // instance read at step 50.
        config = jsResponseVo;
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        Logger.error("准备发：" + config.toString());
        // The device receives config.toString() followed by a line break, so the device side reads
        // whole lines.
        bufferedWriter.write(config.toString());
        bufferedWriter.newLine();
        bufferedWriter.flush();
        String readLines;
        while (true) {
            // 发送的配置数据
            Logger.error("发送过>>>" + config.toString());
            Logger.error("服务器数据>>>");
            // Lines without "mac" are skipped; a stream that ends first fails the exchange.
            readLines = bufferedReader.readLine();
            Logger.error("服务器数据>>>" + readLines);
            // readLine returns null when the device closes the stream, so the loop cannot spin
            // forever on a closed connection.
            if (readLines == null) {
                throw new EOFException("设备未返回mac！！！");
            }
            if (readLines.contains("mac")) {
                break;
            }
        }

        // 发送之后 关闭资源
        bufferedWriter.close();
        bufferedReader.close();
        socket.close();
        Logger.error("wifi:" + config.getWifi().getSsid());
        Logger.error("passwords:******");
        //取出设备的mac
        config.setDeviceMac(
                readLines.substring(readLines.lastIndexOf("mac=") + 4));
        // Reports 40, whose branch tells the page the device accepted the Wi-Fi settings.
        feature.sendProgress(40);
    }


    /**
     * Stage names sent as response data at steps 10 and 40.
     */
    public interface Action {
        String connectApAction = "connect_wireless_access_point";
        String configWifiAction = "config_wifi";
    }
}
