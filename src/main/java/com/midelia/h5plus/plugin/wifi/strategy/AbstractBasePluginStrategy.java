/*
 * Shared base for Wi-Fi strategies. Permission requests and the sync check go to
 * PluginPermissionHelper, and runWithProgress lets one strategy run another action as a sub-step
 * of its own flow.
 */
package com.midelia.h5plus.plugin.wifi.strategy;

import android.app.Activity;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;
import com.midelia.h5plus.plugin.wifi.IotWifiConfigPlugin;

import io.dcloud.common.DHInterface.IWebview;

import app.permission2.PermissionRejectCallback;

import app.util.Logger;

import pluginsupport.PluginPermissionHelper;

public abstract class AbstractBasePluginStrategy implements IPluginStrategy {

    /**
     * 执行
     *
     * @param actionProgress 需要调用的动作的进度
     */
    public void runWithProgress(IWebview pWebview,
                                AbstractBaseFeature feature,
                                String action,
                                int actionProgress,
                                int progress,
                                String[] aInput) {
        // An anonymous IotWifiConfigPlugin runs the requested action at actionProgress. Its
        // handleCallback is overridden so that, instead of replying to the page, it logs and
        // reports progress on the caller's feature. Example: ConnectWifiStrategy passes
        // START_SCAN_WIFI, 0 and 10, so when the scan's callback fires, the connect flow's feature
        // receives 10.
        new IotWifiConfigPlugin() {

            @Override
            public void handleCallback(IWebview pWebview, String action, String callBackId) {
                Logger.error("\u6210\u529f:" + action);
                feature.sendProgress(progress);
            }
        }.executeAction(pWebview, action, aInput, actionProgress);
    }

    @Override
    public void requestPermissions(Activity pAppContext, PermissionJsVo permissionJsVo, PermissionRejectCallback permissionRejectCallback) {
        PluginPermissionHelper.requestPermissions(this, pAppContext, permissionJsVo, permissionRejectCallback);
    }

    @Override
    public boolean isSync() {
        return PluginPermissionHelper.isSync(this);
    }
}
