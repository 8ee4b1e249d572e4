/*
 * Shares a mini program card. Progress 0 sends the share with the configured app id and card
 * details, and progress 60 completes the feature once onResponse has reported success.
 * handleAction finishes with a "mini program share succeeded" message; other progress values do
 * nothing.
 */
package com.midelia.h5plus.plugin.oauth.strategy.wechat;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.oauth.vo.ThirdPartyOauthConfigJsVo;
import com.midelia.h5plus.plugin.oauth.vo.ThirdPartyOauthWayConfigDataJsVo;

import wechatapi.WeChatApi;

import io.dcloud.common.DHInterface.IWebview;

import wechat.WeChatRequest;

/**
 * description: 分享小程序
 */
public class ShareMiniProgramWayPluginStrategy extends AbstractWeChatBaseSubPluginStrategy {
    @Override
    public void handleAction(IWebview pWebview, String callBackId) {
        finishWithMessage(pWebview, callBackId, "小程序类型分享成功", this.baseFeature);
    }

    @Override
    public void executeAction(IWebview pWebview, ThirdPartyOauthConfigJsVo data, String callBackId, int progress, AbstractBaseFeature baseFeature) {
        super.executeAction(pWebview, data, callBackId, progress, baseFeature);

        ThirdPartyOauthWayConfigDataJsVo configDataJsVo = data.getConfigData();

        switch (progress) {

            case 0:

                // Passes the mini program id, path, title, description and cover URL in that
                // order, all from the config, and subscribes this strategy to the result.
                WeChatApi.getInstance().shareMiniProgram(new WeChatRequest(pWebview.getContext(), configDataJsVo.getAppId()),
                        configDataJsVo.getMiniProgramId(),
                        configDataJsVo.getPath(),
                        configDataJsVo.getTitle(),
                        configDataJsVo.getDesc(),
                        configDataJsVo.getFrontCoverUrl()).subscribe(this);
                break;
            case 60:
                //分享成功
                baseFeature.complete();
                break;
        }
    }
}
