package com.midelia.h5plus.plugin.wifi.strategy;

import android.app.Activity;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;
import com.midelia.h5plus.plugin.vo.js.DeviceConfigNetworkJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;

import fb.a_2;

import io.dcloud.common.DHInterface.IWebview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import helper.PluginPermissionHelper;

import app.util.GsonUtils;

import app.permission2.PermissionRejectCallback;

/**
 * Chooses a device-specific sound-wave strategy from the deviceType in args[1] and passes the call
 * on to it.
 */
public class SoundWaveConfigStrategy implements IPluginStrategy {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
        String monitorEz = "monitor_ez";
    }

    private AbstractBaseFeature feature;
    private IPluginStrategy delegate;

    @Override
    public void handleAction(IWebview iWebView, String callBackId) {
        // delegate is null until executeAction has run, so handleAction must come after it.
        delegate.handleAction(iWebView, callBackId);
    }

    @Override
    public void executeAction(IWebview iWebView, String[] args, int progress, AbstractBaseFeature feature) {
        this.feature = feature;
        JsVo<DeviceConfigNetworkJsVo> jsVoJsVo = GsonUtils.fromJsonWithToken(args[1], new a_2<JsVo<DeviceConfigNetworkJsVo>>() {
        });
        String deviceType = jsVoJsVo.getData().getDeviceType();
        // configData is turned back into a JSON string for the delegate, which parses args[1]
        // itself.
        String[] configArgs = new String[]{args[0], jsVoJsVo.getData().getConfigData().toString()};
        switch (deviceType) {
            case DeviceType.monitorEz:
                // A new delegate is created on every progress step, so its stored config does not
                // carry over between steps.
                delegate = new EzMonitorSoundWaveConfigStrategy();
                break;
            default:
                // Device types without a mapping are rejected with an exception.
                throw new RuntimeException(deviceType + "设备未增加对应策略！！！");
        }
        delegate.executeAction(iWebView, configArgs, progress, this.feature);
    }

    @Override
    public void requestPermissions(Activity activity, PermissionJsVo permissionJsVo, PermissionRejectCallback permissionRejectCallback) {
        PluginPermissionHelper.requestPermission(this, activity, permissionJsVo, permissionRejectCallback);
    }

    @Override
    public boolean isSync() {
        return PluginPermissionHelper.checkSync(this);
    }
}
