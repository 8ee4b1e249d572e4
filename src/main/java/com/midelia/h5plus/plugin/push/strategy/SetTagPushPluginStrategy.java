/*
 * Sets push tags. It parses args[1] into JsVo<PushConfigJsVo>, passes the tags array to the push
 * module's setTags, and reports complete or fail on the feature stored by super.executeAction.
 */
package com.midelia.h5plus.plugin.push.strategy;

import com.google.gson.reflect.TypeToken;
import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.push.vo.PushConfigJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;

import module.ModuleManager;

import io.dcloud.common.DHInterface.IWebview;

import app.util.GsonUtils;

public class SetTagPushPluginStrategy extends AbstractBasePushPluginStrategy {

    @Override
    public void executeAction(IWebview pWebview, String[] args, int progress, AbstractBaseFeature feature) {
        // Must run first, because this.feature is used below.
        super.executeAction(pWebview, args, progress, feature);
        // args[1] holds the JSON payload, and a null data object causes a NullPointerException on
        // the next line.
        JsVo<PushConfigJsVo> pushConfigJsVo = GsonUtils.fromJsonWithToken(args[1], new TypeToken<JsVo<PushConfigJsVo>>() {
        });
        PushConfigJsVo data = pushConfigJsVo.getData();
        // Unlike the alias calls, setTags receives no Context. A tags key missing from the JSON
        // arrives here as null.
        boolean failed = !ModuleManager.getInstance().getPushModule().setTags(data.getTags());

        // A true return from the module leads to complete(), and false leads to fail with the
        // message below.
        if (!failed) {
            this.feature.complete();
        } else {
            this.feature.fail(new Throwable("设置标签失败！！！"));
        }
    }
}
