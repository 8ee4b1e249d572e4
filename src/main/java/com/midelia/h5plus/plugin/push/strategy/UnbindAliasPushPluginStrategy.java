/*
 * Unbinds a push alias. It parses args[1] into JsVo<PushConfigJsVo>, passes the alias and the
 * isSelf flag to the push module, and reports complete or fail on the stored feature.
 */
package com.midelia.h5plus.plugin.push.strategy;

import com.google.gson.reflect.TypeToken;
import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.push.vo.PushConfigJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;

import module.ModuleManager;

import io.dcloud.common.DHInterface.IWebview;

import app.util.GsonUtils;

public class UnbindAliasPushPluginStrategy extends AbstractBasePushPluginStrategy {
    @Override
    public void executeAction(IWebview pWebview, String[] args, int progress, AbstractBaseFeature feature) {
        // This sets this.feature, which the complete and fail calls below use.
        super.executeAction(pWebview, args, progress, feature);
        // The JSON payload comes from args[1], wrapped in JsVo.
        JsVo<PushConfigJsVo> pushConfigJsVo = GsonUtils.fromJsonWithToken(args[1], new TypeToken<JsVo<PushConfigJsVo>>() {
        });
        PushConfigJsVo data = pushConfigJsVo.getData();
        // If the JSON has no isSelf key, Gson leaves the primitive at false, so the module
        // receives false.
        boolean failed = !ModuleManager.getInstance().getPushModule().unbindAlias(pWebview.getContext(), data.getAlias(), data.isSelf());

        // A true return from unbindAlias completes the call, and false fails it.
        if (!failed) {
            this.feature.complete();
        } else {
            this.feature.fail(new Throwable("解绑别名失败"));
        }
    }
}
