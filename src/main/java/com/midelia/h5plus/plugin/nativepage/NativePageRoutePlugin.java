/*
 * Lets the web page open or close native screens. doAction parses the JSON in params[1], so
 * callers must pass at least two params. goActivity navigates with ARouter to the requested path
 * and completes the feature. finishActivity closes the current activity, guarding the last one
 * with a press-again-to-exit check.
 */
package com.midelia.h5plus.plugin.nativepage;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;

import com.google.gson.reflect.TypeToken;

import io.dcloud.common.DHInterface.IWebview;

import java.lang.reflect.Type;

import app.util.AppContext;
import app.util.GsonUtils;
import app.util.ToastUtils;

import com.google.gson.JsonElement;

import com.alibaba.android.arouter.launcher.ARouter;

public class NativePageRoutePlugin extends AbstractBaseFeature {


    public interface Action {

        String GO_ACTIVITY = "goActivity";
        String FINISH_ACTIVITY = "finishActivity";

    }


    @Override
    public void handleCallback(IWebview pWebview, String action, String callBackId) {
        // Answers every callback with a success code and data "ok", whatever the action.
        NativeResponseVo response = new NativeResponseVo<>();
        response.setCode(NativeResponseVo.Code.SUCCESS);
        response.setData("ok");
        sendResponse(pWebview, callBackId, response, false);

    }

    @Override
    public void doAction(IWebview pWebview, String action, String[] params, int progress) {

        String data = params[1];
        if (Action.GO_ACTIVITY.equals(action)) {

            // An anonymous TypeToken subclass keeps the nested generic type, which a plain class
            // literal would lose, so Gson can build the JsVo, the route and the JsonElement page
            // data.
            Type type = new TypeToken<JsVo<NativePageRouteJsVo<JsonElement>>>() {
            }.getType();

            JsVo<NativePageRouteJsVo<JsonElement>> param = GsonUtils.fromJsonType(data, type);

            String path = param.getData().getPath();

            // The monitor path and the fallback both pass the page data as a String extra. Only
            // the web page path converts it to a WebPageRouteJsVo and passes it as a Parcelable
            // under the same key.
            if ("/module_monitor/activity/monitor".equals(path)) {
                ARouter.getInstance().build(path)
                        .withString("extra_key_data", GsonUtils.fromJsonElement(param.getData().getPageData(), String.class))
                        .navigation();
            } else if ("/module_webapp_h5plus/activity/h5_plus".equals(path)) {
                WebPageRouteJsVo webVo = GsonUtils.fromJsonElement(param.getData().getPageData(), WebPageRouteJsVo.class);
                ARouter.getInstance()
                        .build(path)
                        .withParcelable("extra_key_data", webVo)
                        .navigation();
            } else {
                ARouter.getInstance().build(path)
                        .withString("extra_key_data", GsonUtils.fromJsonElement(param.getData().getPageData(), String.class))
                        .navigation();
            }
            complete();

        } else if (Action.FINISH_ACTIVITY.equals(action)) {

            // With only one activity left, a first call shows "press back again to exit", records
            // the time and returns; a second call within 2000 ms finishes the activity. For
            // example, with calls at t and t+1500 ms, the first shows the message and the second
            // sees 1500 ≤ 2000 and finishes. Because lastBackPressTime starts at 0, the first such
            // call with one activity always shows the message.
            if (AppContext.requireInstance().getActivityList().size() == 1
                    && System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showShort("再按一次返回键退出程序");
                lastBackPressTime = System.currentTimeMillis();
                return;
            }

            AppContext.requireInstance().getCurrentActivity().finish();
        }
    }

    @Override
    public boolean shouldDispose() {
        return true;
    }

    /**
     * Time of the last exit message in milliseconds, 0 until one has been shown.
     */
    private long lastBackPressTime;

}
