/*
 * Saves a file requested by the web page, after checking storage permission. onSuccess stores the
 * feature and asks for the write-external-storage permission. Only a grant calls saveFile, which
 * here hands the source string to downloadFile; a refusal or cancel fails the feature with a
 * JSON-encoded error response instead. downloadFile completes the feature once the downloader
 * reports progress 100, and fails it on any error. handleAction, the download callbacks and
 * subclasses (through getFeature) all use the feature stored by onSuccess, so onSuccess must run
 * first.
 */
package com.midelia.h5plus.plugin.file.strategy;

import android.app.Activity;

import com.midelia.h5plus.plugin.AbstractBaseFeature2;
import com.midelia.h5plus.plugin.IPluginStrategy2;
import com.midelia.h5plus.plugin.file.FileJsVo;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import io.dcloud.common.DHInterface.IWebview;

import io.reactivex.rxjava3.core.Observable;

import pluginsupport.PluginPermissionHelper;

import download.FileDownloader;

import net.sydalor.FileResult;

import app.util.GsonUtils;
import app.util.Logger;
import app.util.RxTransformers;

import app.permission2.PermissionRejectCallback;

public class BaseFilePlugin implements IPluginStrategy2<FileJsVo> {

    /**
     * Set only in onSuccess and null until then; every later report goes through this instance.
     */
    private AbstractBaseFeature2<FileJsVo> baseFeature;

    @Override
    public void handleAction(IWebview pWebview, JsVo<FileJsVo> data) {
        // Reports a finished save: success code, data "finish", a "saved successfully" description
        // and progress 100.
        NativeResponseVo<String> response = new NativeResponseVo<>();
        response.setCode(NativeResponseVo.Code.SUCCESS);
        response.setData("finish");
        response.setDesc("保存成功");
        response.setProgress(100);
        this.baseFeature.sendResponse(pWebview, data.getCallBackId(), response, false);
    }

    @Override
    public boolean isSync() {
        return PluginPermissionHelper.isSync(this);
    }

    @Override
    public void onSuccess(IWebview webview, JsVo<FileJsVo> jsonData, NativeResponseVo<String> successCallbackJson, AbstractBaseFeature2<FileJsVo> feature) {
        this.baseFeature = feature;
        //check permission
        PermissionJsVo permissionJsVo = new PermissionJsVo("permission_write_external_storage");
        // The anonymous callback decides the outcome. A rejection fails the feature with an error
        // whose data is the rejected permission list, and a cancel fails it with "cancel"; only
        // onGranted starts the save.
        requestPermissions(webview.getActivity(), permissionJsVo, new PermissionRejectCallback() {

            public NativeResponseVo<String> response;

            @Override
            public void onRejected(PermissionListInfoVo permissionListInfoVo) {
                response = NativeResponseVo.create(NativeResponseVo.Code.ERROR, GsonUtils.toJson(permissionListInfoVo), 0, "授权失败");
                baseFeature.fail(new Throwable(GsonUtils.toJson(response)));
            }

            @Override
            public void onCancel() {
                response = NativeResponseVo.create(NativeResponseVo.Code.ERROR, "cancel", 0, "取消授权");
                baseFeature.fail(new Throwable(GsonUtils.toJson(response)));
            }

            @Override
            public void onGranted() {
                BaseFilePlugin.this.saveFile(jsonData.getData());
            }
        });
    }

    @Override
    public void onFailure(IWebview webview, JsVo<FileJsVo> jsonData, NativeResponseVo<String> failureJson, AbstractBaseFeature2<FileJsVo> feature) {

    }

    public void saveFile(FileJsVo vo) {
        downloadFile(vo.getSourceData());
    }

    @Override
    public void handleError(IWebview pWebview, String callBackId, String errorJson) {

    }

    @Override
    public void requestPermissions(Activity mContext, PermissionJsVo permission, PermissionRejectCallback rejectCallback) {
        PluginPermissionHelper.requestPermissions(this,mContext, permission, rejectCallback);
    }

    public void downloadFile(String url) {
        Observable.just(url)
                .filter(ignored -> url.startsWith("http:") || url.startsWith("https:"))
                .switchIfEmpty(Observable.error(new Throwable("暂不支持此文件地址！！！")))
                .flatMap(ignored -> FileDownloader.getInstance()
                        .download(url))
                .compose(RxTransformers.ioTransformer())
                .compose(RxTransformers.loadingTransformer(null))
                .doOnNext(this::onSaveResult)
                .doOnError(this::onSaveError)
                .subscribe(fileResult -> { }, Logger::error);
    }

    //保存成功
    private void onSaveResult(FileResult fileApiResult) throws Throwable {
        // The downloader may emit several results, and only one with progress exactly 100
        // completes the feature; an emission at, say, 40 is ignored.
        if (fileApiResult.getProgress() == 100) {
            this.baseFeature.complete();
        }
    }

    //保存异常
    private void onSaveError(Throwable throwable) throws Throwable {
        Logger.error(throwable);
        // Fails the stored feature for both the unsupported-address error and download failures.
        getFeature().fail(throwable);
    }

    public AbstractBaseFeature2<FileJsVo> getFeature() {
        return baseFeature;
    }


}
