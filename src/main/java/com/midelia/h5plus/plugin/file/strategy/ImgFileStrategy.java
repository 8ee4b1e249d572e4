/*
 * Saves an image. Inline PNG data URLs are written to storage directly, and anything else goes
 * through the inherited download path; the final response names the pictures directory.
 */
package com.midelia.h5plus.plugin.file.strategy;

import com.midelia.h5plus.plugin.file.FileJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import java.io.ByteArrayInputStream;

import net.sydalor.FileResult;

import app.util.ImageFileUtil;
import app.util.Logger;
import app.util.RxTransformers;
import app.util.StoragePaths;

public class ImgFileStrategy extends BaseFilePlugin {

    @Override
    public void handleAction(IWebview pWebview, JsVo<FileJsVo> data) {
        NativeResponseVo<String> response = new NativeResponseVo<>();
        response.setCode(NativeResponseVo.Code.SUCCESS);
        response.setData("finish");
        // The description embeds the absolute path of the pictures directory, so the page can tell
        // the user where the image went.
        response.setDesc(String.format("保存成功，请前往图库查看（%s）", StoragePaths.getPicturesDir().getAbsolutePath()));
        response.setProgress(100);
        getFeature().sendResponse(pWebview, data.getCallBackId(), response, false);
    }

    @Override
    public void saveFile(FileJsVo vo) {
        // Only the exact prefix "data:image/png;base64," takes this branch. For example,
        // "data:image/jpeg;base64,..." falls through to downloadFile and is rejected there as
        // neither http nor https.
        if (vo.getSourceData().startsWith("data:image/png;base64,")) {
            // The file name is the current time in milliseconds plus ".png", for example
            // 12345.png.
            ImageFileUtil.saveBase64Image(new ByteArrayInputStream(vo.getSourceData().getBytes()), String.format("%s.png", System.currentTimeMillis()))
                    .compose(RxTransformers.ioMainTransformer())
                    .doOnNext(this::onImageSaveResult)
                    .doOnError(this::onImageSaveError)
                    .subscribe(fileResult -> { }, Logger::error);
        } else {
            downloadFile(vo.getSourceData());
        }
    }

    //保存成功
    private void onImageSaveResult(FileResult fileApiResult) throws Throwable {
        // Unlike the download path there is no progress check, so any emitted result completes the
        // feature.
        getFeature().complete();
    }

    //保存异常
    private void onImageSaveError(Throwable throwable) throws Throwable {
        Logger.error(throwable);
        getFeature().fail(throwable);
    }
}
