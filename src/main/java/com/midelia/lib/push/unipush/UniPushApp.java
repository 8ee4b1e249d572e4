/*
 * Registers the UniPush module during app init and keeps the stored auto_notification flag as the
 * inverse of the app's foreground state.
 */
package com.midelia.lib.push.unipush;

import com.midelia.lib.base.AbstractBaseApp;

import module.ModuleManager;

import unipush.UniPushModule;

import app.util.AppContext;
import app.util.KvStore;

public class UniPushApp extends AbstractBaseApp {
    @Override
    public void initApp(AbstractBaseApp app) {
        ModuleManager.getInstance().register(new UniPushModule());
        // 应用切到后台时才自动弹出通知
        AppContext.requireInstance().setForegroundListener(new AppContext.ForegroundListener() {
            @Override
            public void onForegroundChanged(boolean foreground) {
                // The flag is negated: coming to the foreground writes false, and going to the
                // background writes true.
                KvStore.put("auto_notification", !foreground);
            }
        });
    }

}
