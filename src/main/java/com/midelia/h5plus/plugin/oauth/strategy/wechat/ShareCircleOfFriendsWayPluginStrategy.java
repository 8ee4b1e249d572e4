/*
 * Shares text and a description to the timeline. Progress 0 starts the share with the configured
 * app id, and progress 60 completes the feature after onResponse reports success. handleAction
 * finishes with a "shared to timeline" message.
 */
package com.midelia.h5plus.plugin.oauth.strategy.wechat;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.oauth.vo.ThirdPartyOauthConfigJsVo;
import com.midelia.h5plus.plugin.oauth.vo.ThirdPartyOauthWayConfigDataJsVo;

import wechatapi.WeChatApi;

import io.dcloud.common.DHInterface.IWebview;

import wechat.WeChatRequest;

/**
 * description: 分享到朋友圈
 */
public class ShareCircleOfFriendsWayPluginStrategy extends AbstractWeChatBaseSubPluginStrategy {
    @Override
    public void handleAction(IWebview pWebview, String callBackId) {
        finishWithMessage(pWebview, callBackId, "分享到朋友圈成功", this.baseFeature);
    }

    @Override
    public void executeAction(IWebview pWebview, ThirdPartyOauthConfigJsVo data, String callBackId, int progress, AbstractBaseFeature baseFeature) {
        super.executeAction(pWebview, data, callBackId, progress, baseFeature);

        switch (progress) {

            case 0:
                // The config is read only in this step, because the 60 step needs nothing from it.
                ThirdPartyOauthWayConfigDataJsVo configDataJsVo = data.getConfigData();

                // Subscribing this strategy routes the share result to the inherited onResponse.
                WeChatApi.getInstance().shareToTimeline(new WeChatRequest(pWebview.getContext(), configDataJsVo.getAppId()),
                        configDataJsVo.getText(), configDataJsVo.getDesc()).subscribe(this);

                break;
            case 60:
                //分享到朋友圈成功
                baseFeature.complete();
                break;
        }
    }
}
