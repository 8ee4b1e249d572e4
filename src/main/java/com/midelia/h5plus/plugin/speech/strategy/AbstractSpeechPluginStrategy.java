/*
 * Shared flow for the speech strategies. onSuccess stores the feature, prepares the speech module,
 * and requests storage and audio permissions. A rejection or cancel fails the feature with a
 * JSON-encoded error response. A grant sends a progress-50 update instead. handleAction releases
 * the module and sends the final SUCCESS response at progress 100, carrying getResultData().
 * Subclasses set up their engine in onSuccess and then call this version.
 */
package com.midelia.h5plus.plugin.speech.strategy;

import android.app.Activity;

import com.midelia.h5plus.plugin.AbstractBaseFeature2;
import com.midelia.h5plus.plugin.IPluginStrategy2;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;
import com.midelia.h5plus.plugin.speech.SpeechJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import module.ModuleManager;

import io.dcloud.common.DHInterface.IWebview;

import pluginsupport.PluginPermissionHelper;

import app.util.GsonUtils;

import app.permission2.PermissionRejectCallback;

public abstract class AbstractSpeechPluginStrategy implements IPluginStrategy2<SpeechJsVo> {

    /**
     * This is set only in onSuccess. handleAction and the permission callbacks use it, so it must
     * have run at least once.
     */
    private AbstractBaseFeature2<SpeechJsVo> feature;

    @Override
    public void handleAction(IWebview pWebview, JsVo<SpeechJsVo> jsVo) {
        // Releasing first means the module is freed on every path that ends with the final
        // response.
        releaseSpeechModule();
        String callBackId = jsVo.getCallBackId();

        // The data comes from getResultData(). For example, it is "finish" by default and the
        // joined recognised text for the recognizer.
        NativeResponseVo<String> nativeResponseVo = NativeResponseVo.create(NativeResponseVo.Code.SUCCESS, getResultData(), 100, "完成");

        // The sync flag comes from isSync(), which defers to PluginPermissionHelper for this
        // strategy.
        feature.sendResponse(pWebview, callBackId, nativeResponseVo, isSync());
    }

    @Override
    public void handleError(IWebview pWebview, String callbackID, String error) {
        releaseSpeechModule();
    }

    @Override
    public void onSuccess(final IWebview pWebview, final JsVo<SpeechJsVo> jsVo, final NativeResponseVo<String> nativeResponseVo, AbstractBaseFeature2<SpeechJsVo> feature) {

        this.feature = feature;

        // The module is prepared before the permission prompt, so it is ready when a grant leads
        // to starting.
        ModuleManager.getInstance().getSpeechModule().prepare();

        // This produces the comma-separated list
        // "permission_write_external_storage,permission_record_audio".
        StringBuilder builder = new StringBuilder()
                .append("permission_write_external_storage")
                .append(",")
                .append("permission_record_audio");

        PermissionJsVo permissionJsVo = new PermissionJsVo(builder.toString());
        requestPermissions(pWebview.getActivity(), permissionJsVo, new PermissionRejectCallback() {
            // Each callback overwrites this with the response it builds.
            NativeResponseVo<String> response;

            @Override
            public void onRejected(PermissionListInfoVo listInfoVo) {
                // Code ERROR, progress 0, and the rejected-permission info as JSON data. The whole
                // response is serialized into the Throwable message.
                response = NativeResponseVo.create(NativeResponseVo.Code.ERROR, GsonUtils.toJson(listInfoVo), 0, "授权失败");
                getFeature().fail(new Throwable(GsonUtils.toJson(response)));
            }

            @Override
            public void onCancel() {
                // Same shape as a rejection, with data "cancel".
                response = NativeResponseVo.create(NativeResponseVo.Code.ERROR, "cancel", 0, "取消授权");
                getFeature().fail(new Throwable(GsonUtils.toJson(response)));
            }

            @Override
            public void onGranted() {
                // Progress 50 is the value the subclasses' onFailure checks for before starting or
                // stopping.
                response = NativeResponseVo.create(NativeResponseVo.Code.SUCCESS, "finish", 50, "授权成功");
                getFeature().sendProgress(response);
            }
        });
    }

    /** The data of the final answer. */
    public String getResultData() {
        // The recognizer overrides this with its recognised text.
        return "finish";
    }

    public AbstractBaseFeature2<SpeechJsVo> getFeature() {
        return feature;
    }

    public void releaseSpeechModule() {
        ModuleManager.getInstance().getSpeechModule().release();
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
