/*
 * Routes a WeChat plugin call from the JS side to a sub-strategy chosen by the "way" string in its
 * request. executeAction parses the JSON in jsArgs[1], stores the request's way in a field, then
 * fetches or lazily builds the matching sub-strategy and passes it the config data with jsArgs[0]
 * as the callback id. handleAction reads that stored way, so on a given instance it works only
 * after executeAction has run. Sub-strategies are cached per way, so each way gets one instance
 * per plugin object. Permission requests and the sync flag are handed to PluginPermissionHelper
 * along with this object.
 */
package com.midelia.h5plus.plugin.oauth.strategy.wechat;

import android.app.Activity;

import androidx.annotation.StringDef;

import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.ISubPluginStrategy;
import com.midelia.h5plus.plugin.oauth.vo.ThirdPartyOauthConfigJsVo;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;

import com.google.gson.reflect.TypeToken;

import io.dcloud.common.DHInterface.IWebview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import pluginsupport.PluginPermissionHelper;

import app.util.GsonUtils;

import app.permission2.PermissionRejectCallback;

/**
 * 微信登录插件策略
 */
public class WeChatOauthPluginStrategy implements IPluginStrategy{
    /**
     * Cache of sub-strategies keyed by way string, filled on first use by getWayStrategy and never
     * cleared.
     */
    private HashMap<String, ISubPluginStrategy<ThirdPartyOauthConfigJsVo>> strategies = new HashMap<>();
    /**
     * Way from the most recent executeAction; it stays null until then, and a null way reaching
     * the switch below throws a NullPointerException.
     */
    private String way;

    /**
     * 配置对应action的执行策略
     */

    private ISubPluginStrategy<ThirdPartyOauthConfigJsVo> getWayStrategy(String way) {
        // A strategy is built only on a cache miss, so a second call with "login" returns the same
        // LoginWayPluginStrategy object as the first.
        if (strategies.get(way) == null) {
            AbstractWeChatBaseSubPluginStrategy strategy = null;
            switch (way) {
                // 1.登录
                case WeChatOauthPluginStrategy.Way.LOGIN:
                    strategy = new LoginWayPluginStrategy();
                    break;
                //2、会话分享
                case WeChatOauthPluginStrategy.Way.SHARE_SESSION:
                    strategy = new ShareSessionWayPluginStrategy();
                    break;
                // 3.朋友圈分享
                case WeChatOauthPluginStrategy.Way.SHARE_CIRCLE_OF_FRIENDS:
                    strategy = new ShareCircleOfFriendsWayPluginStrategy();
                    break;
                // 4.小程序分享
                case WeChatOauthPluginStrategy.Way.SHARE_MINI_PROGRAM:
                    strategy = new ShareMiniProgramWayPluginStrategy();
                    break;
                //5、跳转小程序
                case WeChatOauthPluginStrategy.Way.GO_MINI_PROGRAM:
                    strategy = new GoMiniProgramWayPluginStrategy();
                    break;
                default:
                    break;
            }

            // Any way outside the five Way constants leaves strategy null and fails here, before
            // anything is cached.
            if (strategy == null) {
                throw new RuntimeException("未配置对应策略！！！");
            }

            strategies.put(way, strategy);
        }

        return strategies.get(way);
    }

    @Override
    public void handleAction(IWebview iWebView, String callBackId) {
        // Uses the way stored by the last executeAction, not anything passed in here.
        getWayStrategy(way).handleAction(iWebView, callBackId);
    }

    @Override
    public void executeAction(IWebview iWebView, String[] jsArgs, int progress, AbstractBaseFeature abstractBaseFeature) {

        // The anonymous TypeToken subclass keeps the generic type JsVo<ThirdPartyOauthConfigJsVo>,
        // so Gson builds the nested config object rather than a plain map.
        JsVo<ThirdPartyOauthConfigJsVo> jsVo = GsonUtils.fromJsonWithToken(jsArgs[1],
                new TypeToken<JsVo<ThirdPartyOauthConfigJsVo>>() { });

        // Saved so that a later handleAction call reaches the same sub-strategy.
        way = jsVo.getData().getWay();

        getWayStrategy(way).executeAction(iWebView, jsVo.getData(), jsArgs[0], progress, abstractBaseFeature);
    }

    @Override
    public void requestPermissions(Activity activity, PermissionJsVo permissionJsVo, PermissionRejectCallback permissionRejectCallback) {
        PluginPermissionHelper.requestPermissions(this, activity, permissionJsVo, permissionRejectCallback);
    }

    @Override
    public boolean isSync() {
        return PluginPermissionHelper.isSync(this);
    }

    /**
     * 操作类型，对应JS接口入参说明{@link ThirdPartyOauthConfigJsVo#getWay()}
     */
    @StringDef({
            // Lint-only check (SOURCE retention): at runtime way is a plain String, and these
            // values must equal what the JS side sends in "way".
            Way.LOGIN,
            Way.SHARE_SESSION,
            Way.SHARE_CIRCLE_OF_FRIENDS,
            Way.SHARE_MINI_PROGRAM,
            Way.GO_MINI_PROGRAM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Way {
        String LOGIN = "login";//授权登录
        String SHARE_SESSION = "share_session";//会话分享
        String SHARE_CIRCLE_OF_FRIENDS = "share_circle_of_friends";//朋友圈分享
        String SHARE_MINI_PROGRAM = "share_mini_program";//小程序分享
        String GO_MINI_PROGRAM = "go_mini_program";//跳转到微信小程序
    }
}
