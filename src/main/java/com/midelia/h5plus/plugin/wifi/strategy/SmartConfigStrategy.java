/*
 * Routes a smart-config request to a device-specific strategy. Each executeAction call parses
 * args[1] as a JsVo wrapping a DeviceConfigNetworkJsVo and picks a delegate by device type. It
 * forwards the callback id and the inner config data, serialized again, as the delegate's args[1].
 * Only "monitor_ez" is mapped, to EzMonitorSmartConfigStrategy; any other type throws a
 * RuntimeException. handleAction goes to the delegate, and the permission calls go to
 * PluginPermissionHelper.
 */
package com.midelia.h5plus.plugin.wifi.strategy;

import android.app.Activity;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;
import com.midelia.h5plus.plugin.vo.js.DeviceConfigNetworkJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;

import com.google.gson.reflect.TypeToken;

import io.dcloud.common.DHInterface.IWebview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import pluginsupport.PluginPermissionHelper;

import app.util.GsonUtils;

import app.permission2.PermissionRejectCallback;

public class SmartConfigStrategy implements IPluginStrategy {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
        String monitorEz = "monitor_ez";
    }

    private AbstractBaseFeature feature;
    /**
     * Created on the first executeAction and reused afterwards.
     */
    private IPluginStrategy delegate;

    @Override
    public void handleAction(IWebview iWebView, String callBackId) {
        // Before any executeAction, delegate is null and this call throws.
        delegate.handleAction(iWebView, callBackId);
    }

    @Override
    public void executeAction(IWebview iWebView, String[] args, int progress, AbstractBaseFeature feature) {
        this.feature = feature;
        JsVo<DeviceConfigNetworkJsVo> jsVoJsVo = GsonUtils.fromJsonWithToken(args[1], new TypeToken<JsVo<DeviceConfigNetworkJsVo>>() {
        });
        String deviceType = jsVoJsVo.getData().getDeviceType();
        // The delegate sees only the inner configData as JSON, which it parses as its own config
        // type at step 0.
        String[] configArgs = new String[]{args[0], GsonUtils.toJson(jsVoJsVo.getData().getConfigData())};
        // Each call parses args[1] afresh, so every progress step must carry the full wrapper with
        // a non-null deviceType.
        switch (deviceType) {
            case DeviceType.monitorEz:
                // One delegate serves every progress step of the flow, so it keeps its config.
                delegate = delegate != null ? delegate : new EzMonitorSmartConfigStrategy();
                break;
            default:
                throw new RuntimeException(deviceType + "设备未增加对应策略！！！");
        }
        delegate.executeAction(iWebView, configArgs, progress, this.feature);
    }

    @Override
    public void requestPermissions(Activity activity, PermissionJsVo permissionJsVo, PermissionRejectCallback permissionRejectCallback) {
        PluginPermissionHelper.requestPermissions(this, activity, permissionJsVo, permissionRejectCallback);
    }

    @Override
    public boolean isSync() {
        return PluginPermissionHelper.isSync(this);
    }
}
