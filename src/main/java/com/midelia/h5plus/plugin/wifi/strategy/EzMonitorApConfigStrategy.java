/*
 * Drives a camera's hotspot network setup as three steps keyed by the progress value passed to
 * executeAction. Step 0 parses args[1] into the config. It then asks WifiConfigHelper to configure
 * the device hotspot with the target network's SSID and password. Step 50 has the app join a
 * network built from the device info, and step 60 completes the feature. The config saved at step
 * 0 is read again at step 50, so one instance must receive the steps in order. handleAction sends
 * the final success through the feature stored by the latest executeAction.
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
 * desc: 萤石摄像头AP配网
 * </P>
 */
public class EzMonitorApConfigStrategy extends AbstractBasePluginStrategy {

    /**
     * Set only at step 0 and null before that, so running step 50 first would throw a
     * NullPointerException.
     */
    private EzMonitorConfigVo config;
    private AbstractBaseFeature feature;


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
                WifiConfigHelper.getInstance().configureWirelessAp(
                        config.getDeviceInfo().getSsid(), config.getDeviceInfo().getPassword(),
                        config.getNetworkInfo().getSsid(), config.getNetworkInfo().getPassword())
                        .doOnComplete(
                                this::onSuccess).doOnError(
                        this::onError).subscribe();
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

    private void onSuccess() throws Throwable {
        // Runs only when the configure stream completes without error. It reports progress 50, the
        // value the case 50 branch handles.
        feature.sendProgress(50);
    }

    private void onError(Throwable throwable) throws Throwable {
        // The incoming error is wrapped in a new Throwable, so the original error becomes its
        // cause.
        feature.fail(new Throwable(throwable));
    }
}
