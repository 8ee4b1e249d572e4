/*
 * Base for sub-strategies: it holds the feature that subclasses report through and builds the
 * final success response they send.
 */
package com.midelia.h5plus.plugin.oauth.strategy.wechat;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.ISubPluginStrategy;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import app.util.Logger;

public abstract class AbstractBaseSubPluginStrategy<T> implements ISubPluginStrategy<T> {

    public AbstractBaseFeature baseFeature;

    /**
     * Sends success with progress 100, data "finish" and the given message through the feature
     * passed in. That parameter shadows the field, so callers pass this.baseFeature explicitly.
     */
    public void finishWithMessage(IWebview pWebview, String callBackId, String message, AbstractBaseFeature baseFeature) {
        Logger.error("executeOnComplete");
        NativeResponseVo response = new NativeResponseVo();
        response.setCode(NativeResponseVo.Code.SUCCESS);
        response.setProgress(100);
        response.setData("finish");
        response.setDesc(message);
        baseFeature.sendResponse(pWebview, callBackId, response, false);
    }

}
