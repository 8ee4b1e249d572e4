package com.midelia.h5plus.plugin.push.strategy;

import com.google.gson.reflect.TypeToken;
import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.push.vo.PushConfigJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;

import module.ModuleManager;

import io.dcloud.common.DHInterface.IWebview;

import app.util.GsonUtils;

/**
 * Binds the alias from the JS payload to the push module for the current context.
 */
public class BindAliasPushPluginStrategy extends AbstractBasePushPluginStrategy {
    @Override
    public void executeAction(IWebview pWebview, String[] args, int progress, AbstractBaseFeature feature) {
        super.executeAction(pWebview, args, progress, feature);
        // Element 1 of args holds the JSON payload, so the array needs at least two entries.
        JsVo<PushConfigJsVo> pushConfigJsVo = GsonUtils.fromJsonWithToken(args[1], new TypeToken<JsVo<PushConfigJsVo>>() {
        });
        PushConfigJsVo data = pushConfigJsVo.getData();
        // failed is the negation of the module's return value. Complete runs when the module
        // returns true, and fail runs when it returns false.
        boolean failed = !ModuleManager.getInstance().getPushModule().bindAlias(pWebview.getContext(), data.getAlias());

        if (!failed) {
            this.feature.complete();
        } else {
            this.feature.fail(new Throwable("绑定别名失败"));
        }
    }
}
