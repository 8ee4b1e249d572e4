/*
 * Shared WeChat step handling. executeAction records the feature, and the strategy itself is the
 * callback for the WeChat request, so onResponse reports progress or failure through that feature.
 */
package com.midelia.h5plus.plugin.oauth.strategy.wechat;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.oauth.vo.ThirdPartyOauthConfigJsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import io.dcloud.common.DHInterface.IWebview;

import callback.WeChatCallback;

import wechat.WeChatResponse;

import app.util.GsonUtils;

public abstract class AbstractWeChatBaseSubPluginStrategy extends AbstractBaseSubPluginStrategy<ThirdPartyOauthConfigJsVo> implements WeChatCallback<WeChatResponse> {

    public WeChatResponse weChatResponse;

    @Override
    public void executeAction(IWebview pWebview, ThirdPartyOauthConfigJsVo data, String callBackId, int progress, AbstractBaseFeature baseFeature) {
        // Subclasses call this first, so the feature is set before their request's response
        // arrives.
        this.baseFeature = baseFeature;
    }

    @Override
    public void onResponse(WeChatResponse response) {
        // Kept so a later step can read it, for example the auth code in the login strategy.
        this.weChatResponse = response;
        // Success reports progress 60, the value subclasses handle as their final step. Failure
        // ends the feature with an error carrying the WeChat error message.
        if (response.isSuccess()) {
            this.baseFeature.sendProgress(60);
        } else {
            this.baseFeature.fail(new Throwable(GsonUtils.toJson(NativeResponseVo.create(NativeResponseVo.Code.ERROR, "", 0, response.getErrorMessage()))));
        }
    }
}
