/*
 * Base for the push strategies. executeAction only records the feature, and subclasses call it
 * first and then report complete or fail on it. handleAction sends a fixed success response
 * through that same feature: code SUCCESS, data "finish", progress 100. Permission requests and
 * the sync flag are passed on to PluginPermissionHelper.
 */
package com.midelia.h5plus.plugin.push.strategy;

import android.app.Activity;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import pluginsupport.PluginPermissionHelper;

import app.permission2.PermissionRejectCallback;

public abstract class AbstractBasePushPluginStrategy implements IPluginStrategy {

    /**
     * This is null until executeAction runs, so calling handleAction first throws a
     * NullPointerException.
     */
    public AbstractBaseFeature feature;

    @Override
    public void handleAction(IWebview pWebview, String callbackID) {
        NativeResponseVo nativeResponseVo = new NativeResponseVo();
        nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
        nativeResponseVo.setData("finish");
        nativeResponseVo.setDesc("执行成功");
        nativeResponseVo.setProgress(100);
        feature.sendResponse(pWebview, callbackID, nativeResponseVo, false);
    }

    @Override
    public void executeAction(IWebview pWebview, String[] args, int progress, AbstractBaseFeature feature) {
        // Subclasses must call this before using this.feature in their complete or fail calls.
        this.feature = feature;
    }

    @Override
    public void requestPermissions(Activity mActivity, PermissionJsVo permissionJsVo, PermissionRejectCallback callback) {
        PluginPermissionHelper.requestPermissions(this, mActivity, permissionJsVo, callback);
    }

    @Override
    public boolean isSync() {
        return PluginPermissionHelper.isSync(this);
    }
}
