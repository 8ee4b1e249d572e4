/*
 * Logs in with WeChat in two steps. Progress 0 starts the login with the configured app id;
 * progress 60 returns the auth code from the stored response and then completes the feature.
 * handleAction finishes with a "login succeeded" message.
 */
package com.midelia.h5plus.plugin.oauth.strategy.wechat;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.oauth.vo.ThirdPartyOauthConfigJsVo;
import com.midelia.h5plus.plugin.oauth.vo.ThirdPartyOauthWayConfigDataJsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import wechatapi.WeChatApi;

import io.dcloud.common.DHInterface.IWebview;

import wechat.WeChatRequest;

/**
 * description: 登录
 */
public class LoginWayPluginStrategy extends AbstractWeChatBaseSubPluginStrategy {
    @Override
    public void handleAction(IWebview pWebview, String callBackId) {
        finishWithMessage(pWebview, callBackId, "登录成功", this.baseFeature);
    }

    @Override
    public void executeAction(IWebview pWebview, ThirdPartyOauthConfigJsVo data, String callBackId, int progress, AbstractBaseFeature baseFeature) {
        super.executeAction(pWebview, data, callBackId, progress, baseFeature);

        ThirdPartyOauthWayConfigDataJsVo configDataJsVo = data.getConfigData();

        switch (progress) {

            case 0:

                WeChatApi.getInstance().login(new WeChatRequest(pWebview.getContext(), configDataJsVo.getAppId())).subscribe(this);
                break;
            // Reads weChatResponse, which onResponse stores before it reports 60, so this step
            // depends on a successful response having arrived.
            case 60:
                //登录成功
                NativeResponseVo response = new NativeResponseVo();
                response.setCode(NativeResponseVo.Code.SUCCESS);
                response.setProgress(progress);
                response.setData(weChatResponse.getAuthCode());
                response.setDesc("返回验证code：" + weChatResponse.getAuthCode());
                // Sent with progress 60 and the flag true, while the closing responses elsewhere
                // pass false; the data is the auth code itself.
                baseFeature.sendResponse(pWebview, callBackId, response, true);
                baseFeature.complete();
                break;
        }
    }
}
