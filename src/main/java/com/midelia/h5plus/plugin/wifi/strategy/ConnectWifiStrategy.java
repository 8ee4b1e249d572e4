/*
 * Connects the phone to a chosen Wi-Fi network as a sequence of numbered progress steps, each
 * handled by a case in executeAction. Step 0 asks the scan action for a fresh scan and arranges
 * for 10 to be reported when the scan calls back. Step 10 reads the target network and then does
 * one of four things: finishes at once, connects with a saved or open configuration, fails for a
 * missing password, or reports 40. Step 40 connects using the given password. The listener from
 * createConnectListener reports 50 and 70, then ends in success or in a failure carried as a JSON
 * NativeResponseVo. The fields carry the webview, callback id, target info and scan match across
 * steps, so later steps rely on earlier ones having set them.
 */
package com.midelia.h5plus.plugin.wifi.strategy;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.js.StartScanWifiJsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;
import com.midelia.h5plus.plugin.wifi.IotWifiConfigPlugin;
import com.midelia.iot.wifi.info.WiFiScanInfo;

import app.vo.WifiInfoResponseVo;

import app.wifi.WifiManager2;
import app.wifi.callback.WiFiConnectCallback;

import io.dcloud.common.DHInterface.IWebview;

import app.wifi.type.WifiCipher;
import app.wifi.type.ConnectState;

import app.util.GsonUtils;
import app.util.Logger;

/**
 * 连接wifi流程：1、判断是否连接、2、连接成功则完成、3、获取配置信息（没有则配置：扫描周边热点等信息）、4、开始连接wifi、5、连接回调
 * 注意：连接指定热点
 */
public class ConnectWifiStrategy extends AbstractBasePluginStrategy {

    /**
     * Saved at step 10, so that the listener's success path can reply through handleAction on the
     * same page and callback.
     */
    private String callBackId;
    private IWebview webview;
    private AbstractBaseFeature feature;
    /**
     * Set at step 10 and replaced at step 40; handleAction and step 50 read its SSID, so they need
     * it to be non-null.
     */
    private WifiInfoResponseVo wifiInfo;
    private WiFiScanInfo scanInfo;

    @Override
    public void handleAction(IWebview pWebview, String callBackId) {
        Logger.error("\u6210\u529f\u8fde\u63a5\uff01\uff01");
        // Builds a final SUCCESS reply at progress 100 with empty data and sends it, passing
        // isSync() through to sendResponse.
        NativeResponseVo<String> nativeResponseVo = new NativeResponseVo<>();
        nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
        nativeResponseVo.setProgress(100);
        nativeResponseVo.setData("");
        nativeResponseVo.setDesc(wifiInfo.getSsid() + "\u5df2\u8fde\u63a5");
        feature.sendResponse(pWebview, callBackId, nativeResponseVo, isSync());
    }

    @Override
    public void executeAction(IWebview pWebview, String[] aInput, int progress, AbstractBaseFeature feature) {
        Logger.error("progress:" + progress);
        this.feature = feature;
        // These cases match the numbers passed to sendProgress in this class (10, 40, 50, 70) plus
        // the initial 0; any other value is ignored.
        switch (progress) {
            // 扫描周边热点
            case 0:
                // Builds the scan request as JSON with 5 GHz scanning turned on, keeping the
                // original callback id in aInput[0].
                JsVo<StartScanWifiJsVo> vo = new JsVo<>();
                vo.setData(new StartScanWifiJsVo());
                vo.getData().setScan5gWifi(true);
                // Runs START_SCAN_WIFI at its own step 0; when its callback fires, this flow's
                // feature receives progress 10.
                runWithProgress(pWebview, feature, IotWifiConfigPlugin.Action.START_SCAN_WIFI, 0, 10, new String[]{aInput[0], GsonUtils.toJson(vo)});

                break;
            case 10:
                // Stored here because the connect listener's success path needs them after this
                // call has returned.
                webview = pWebview;
                this.callBackId = aInput[0];
                handleConnect(aInput[1]);
                break;
            //开始连接wifi
            case 40:
                // aInput[1] is a JsVo whose data is the network to join, including the password
                // entered on the page. If data is absent, this step does nothing.
                JsVo<WifiInfoResponseVo> wifiInfoJsVo = GsonUtils.fromJsonType(aInput[1], new TypeToken<JsVo<WifiInfoResponseVo>>() {
                }.getType());
                WifiInfoResponseVo data = wifiInfoJsVo.getData();
                if (null != data) {
                    wifiInfo = data;
                    // Looks up the scan entry for this network from the shared scan strategy, so
                    // the result depends on the scan done at step 0.
                    scanInfo = StartScanWifiStrategy.getInstance().findScanInfo(wifiInfo);
                    WifiManager2.getInstance().connectWithListener(wifiInfo.getSsid(), wifiInfo.getCipher(), wifiInfo.getPassword(), createConnectListener(scanInfo));
                }
                break;
            case 50:
                // Interim progress message whose data is the action name. It is sent with sync set
                // to true while the connection continues.
                NativeResponseVo<String> nativeResponseVo = new NativeResponseVo<>();
                nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
                nativeResponseVo.setProgress(progress);
                nativeResponseVo.setData(IotWifiConfigPlugin.Action.CONNECT_WIFI);
                nativeResponseVo.setDesc(wifiInfo.getSsid() + "\u8fde\u63a5\u4e2d...");
                feature.sendResponse(pWebview, aInput[0], nativeResponseVo, true);
                break;
            case 70:
                // Nothing is sent at 70; onConfigured has already stored the new configuration on
                // scanInfo.
                Logger.debug("wifi\u914d\u7f6e\u521b\u5efa\u6210\u529f...");

                break;
            default:
                break;
        }
    }

    /**
     * Chooses how to connect from the target's reported state and the matching scan entry.
     * Example: a network that is not connected, has no saved configuration, is encrypted and has
     * an empty password ends in a PASSWORD_EMPTY response with code 501.
     */
    private void handleConnect(String aInput) {
// 拿到热点信息
        JsVo<WifiInfoResponseVo> wifiInfoResponseVoJsVo = GsonUtils.fromJsonType(aInput, new TypeToken<JsVo<WifiInfoResponseVo>>() {
        }.getType());
        // A missing data object leaves wifiInfo null, which leads to the failure branch at the
        // end.
        wifiInfo = wifiInfoResponseVoJsVo.getData();
        Logger.error("wifi:" + wifiInfo);
        if (null != wifiInfo) {
            // 如果连接的热点和将要连接的不一致，就根据指定热点信息去连接热点
            if (wifiInfo.getState() != ConnectState.CONNECTED.type) {
                // 看是否有保存的配置
                scanInfo = StartScanWifiStrategy.getInstance().findScanInfo(wifiInfo);
                // 获取是否有保存过的配置
                if (null != scanInfo.getWifiConfiguration()) {
                    // 进行连接
                    WifiManager2.getInstance().connectSavedWithListener(scanInfo.getWifiConfiguration(), createConnectListener(scanInfo));
                } else if (WifiCipher.WIFI_CIPHER_NO_PASS == scanInfo.getWifiCipher()) {//没有保存配置的，获取当前一些wifi定义，去连接
                    // An open network connects by its scanned SSID with no password.
                    WifiManager2.getInstance().connectWithListener(scanInfo.getScanResult().SSID, WifiCipher.WIFI_CIPHER_NO_PASS, null, createConnectListener(scanInfo));
                } else {
                    if (TextUtils.isEmpty(wifiInfo.getPassword())) {
                        // 返回提示，回到输入wifi密码的页面
                        Throwable throwable = new Throwable(GsonUtils.toJson(NativeResponseVo.create(NativeResponseVo.Code.PASSWORD_EMPTY, "", 0, "\u8bf7\u8f93\u5165wifi\u5bc6\u7801\uff01\uff01\uff01")));
                        // The failure message is the serialized NativeResponseVo, so the page can
                        // read code 501 from it.
                        feature.fail(throwable);
                    } else {
                        // Encrypted network with a password: reports 40, the step whose case
                        // connects using the page's password.
                        feature.sendProgress(40);
                    }
                }
            } else {
                // 如果已经连接的wifi，和需要连接的wifi相同，就直接返回连接成功
                if (wifiInfo.getState() == ConnectState.CONNECTED.type) {
                    // Reached only when the state equals CONNECTED, so the flow completes without
                    // starting a connection.
                    feature.complete();
                }
            }
        } else {
            // A null target network ends the flow with a failure.
            feature.fail(new Throwable("\u8fde\u63a5\u7684\u70ed\u70b9\u6216wifi\u4e0d\u80fd\u4e3a\u7a7a\uff01\uff01\uff01"));
        }
    }

    /**
     * 监听器
     */
    public WiFiConnectCallback createConnectListener(WiFiScanInfo scanInfo) {
        // Each callback reports through the feature stored by the latest executeAction. scanInfo
        // is captured so that onConfigured stores the configuration on that same scan entry, and a
        // later step 10 then finds it as a saved configuration.
        return new WiFiConnectCallback() {
            @Override
            public void onStart() {
                // 连接开始的时候更新进度值
                feature.sendProgress(50);

            }

            @Override
            public void onConfigured(WifiConfiguration config) {
                // 连接成功之后的配置
                scanInfo.setWifiConfiguration(config);
                feature.sendProgress(70);

            }

            @Override
            public void onResult(int type) {
                // On success, isSync() chooses the path: when it is false the feature completes,
                // and when it is true the full reply goes through handleAction with the saved
                // webview and callback id.
                if (RESULT_CONNECTED == type) {//连接成功
                    Logger.error("\u8fde\u63a5\u6210\u529f\uff01\uff01");
                    if (!isSync()) {
                        feature.complete();
                    } else {
                        handleAction(webview, callBackId);
                    }
                } else if (RESULT_RETRY_FAILED == type) {//连接失败
                    // 密码错误
                    Throwable throwable = new Throwable(GsonUtils.toJson(NativeResponseVo.create(NativeResponseVo.Code.PASSWORD_WRONG, "", 0, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684wifi\u5bc6\u7801\uff01\uff01\uff01")));
                    // A retry failure is treated as a wrong password and reported with code 502
                    // inside a serialized NativeResponseVo.
                    feature.fail(throwable);
                } else {
                    // Any other result fails with the scanned SSID and the numeric result type in
                    // the message.
                    Throwable throwable = new Throwable(scanInfo.getScanResult().SSID + "\u8fde\u63a5\u5931\u8d25 code:" + type);
                    feature.fail(throwable);
                }

            }
        };
    }

}
