/*
 * Handles the "permissionSync" JS action as one permission request. For the LIST_PAGE type it
 * opens the permission list screen by ARouter route and completes right away. For other types it
 * requests permissions from the WebView's activity, completing on grant and failing on rejection
 * or cancel with an error NativeResponseVo serialized to JSON as the Throwable message. Any other
 * action calls neither complete nor fail.
 */
package com.midelia.h5plus.plugin.permissions;

import androidx.fragment.app.FragmentActivity;

import com.midelia.h5plus.plugin.AbstractBaseSyncFeature;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import io.dcloud.common.DHInterface.IWebview;

import app.util.GsonUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import app.permission2.PermissionRejectCallback;

public class PermissionPlugin extends AbstractBaseSyncFeature<PermissionJsVo> {

    public interface Action {
        String SYNC = "permissionSync";
    }

    @Override
    public void onSuccess(final IWebview iWebView, String action,
                          JsVo<PermissionJsVo> jsVo, NativeResponseVo<String> nativeResponseVo) {
        final PermissionJsVo data = jsVo.getData();

        if (Action.SYNC.equals(action)) {
            if (PermissionJsVo.Type.LIST_PAGE.equals(data.getType())) {
                // Completes as soon as navigation is started, without waiting for the user on that
                // screen.
                ARouter.getInstance().build("/module_base/activity/permission_list").navigation();
                complete();
            } else {
                // The WebView's activity is cast to FragmentActivity, so a host of another
                // activity type throws ClassCastException here.
                requestPermissions((FragmentActivity) iWebView.getActivity(), data, new PermissionRejectCallback() {
                    @Override
                    public void onGranted() {
                        complete();
                    }

                    @Override
                    public void onRejected(PermissionListInfoVo permissionListInfoVo) {
                        // The rejected permission details, as JSON, go in the data field so the JS
                        // side can see which permissions were refused.
                        NativeResponseVo<String> nativeResponseVo = NativeResponseVo.create(NativeResponseVo.Code.ERROR, GsonUtils.toJson(permissionListInfoVo), 0, "授权失败");
                        fail(new Throwable(GsonUtils.toJson(nativeResponseVo)));
                    }

                    @Override
                    public void onCancel() {
                        // The data is the string "cancel", which separates a cancelled request
                        // from a rejection carrying permission details.
                        NativeResponseVo<String> nativeResponseVo = NativeResponseVo.create(NativeResponseVo.Code.ERROR, PermissionEvent.Action.CANCEL, 0, "取消授权");
                        fail(new Throwable(GsonUtils.toJson(nativeResponseVo)));
                    }
                });
            }
        }
    }


    /**
     * Always false for this plugin, unlike WeChatOauthPluginStrategy, which asks
     * PluginPermissionHelper.
     */
    @Override
    public boolean isSync() {
        return false;
    }
}
