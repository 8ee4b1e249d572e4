/*
 * Runs a sound-wave setup for a camera in three steps keyed by the progress value. Step 0 parses
 * args[1] into the config. It then calls WifiConfigHelper.configureDevice with the global id, the
 * device SSID and password, and the mode "soundWaveConfig". Step 50 has the app join a network
 * built from the device info, and step 60 completes the feature. The config from step 0 is needed
 * at step 50, so the same instance must see the steps in order. handleAction answers through the
 * feature kept by the latest executeAction.
 */
package com.midelia.h5plus.plugin.wifi.strategy;

import app.util.GsonUtils;

import app.wificonfig.WifiConfigHelper;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;
import com.midelia.h5plus.plugin.wifi.IotWifiConfigPlugin;

import wifivo.EzMonitorConfigVo;

import io.dcloud.common.DHInterface.IWebview;

/**
 * <p>
 * desc: 萤石音波配网
 * </P>
 */

public class EzMonitorSoundWaveConfigStrategy extends AbstractBasePluginStrategy {

    /**
     * Null until step 0 parses it; step 50 depends on it.
     */
    private EzMonitorConfigVo config;
    private AbstractBaseFeature feature;


    /**
     * Needs a prior executeAction, which sets feature.
     */
    @Override
    public void handleAction(IWebview iWebView, final String callBackId) {
        NativeResponseVo nativeResponseVo = new NativeResponseVo();
        nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
        nativeResponseVo.setProgress(100);
        nativeResponseVo.setData("finish");
        nativeResponseVo.setDesc("萤石摄像头配网成功！！");
        feature.sendResponse(iWebView, callBackId, nativeResponseVo, false);
    }

    @Override
    public void executeAction(final IWebview iWebView, final String[] args, int progress, AbstractBaseFeature feature) {
        this.feature = feature;
        switch (progress) {
            case 0: //start from that
                config = GsonUtils.fromJsonString(args[1], EzMonitorConfigVo.class);
                // A failed configuration fails the flow.
                WifiConfigHelper.getInstance().configureDevice(config.getGlobalId(), config.getDeviceInfo().getSsid(), config.getDeviceInfo().getPassword(), "soundWaveConfig")
                        .doOnComplete(
                                this::onSuccess).subscribe(o -> { }, feature::fail);
                break;
            case 50:
                // 给App连接wifi
                JsVo jsVoApInfo = new JsVo<>();
                jsVoApInfo.setData(config.getDeviceInfo());
                runWithProgress(iWebView, feature, IotWifiConfigPlugin.Action.CONNECT_WIFI, 10, 60, new String[]{
                        args[0], GsonUtils.toJson(jsVoApInfo)
                });
                break;
            case 60:// config wifi success
                feature.complete();
                break;
        }

    }

    /**
     * Reached only on successful completion of configureDevice. It reports 50, the progress of the
     * branch that joins the app to the network.
     */
    private void onSuccess() throws Throwable {
        feature.sendProgress(50);
    }

}
