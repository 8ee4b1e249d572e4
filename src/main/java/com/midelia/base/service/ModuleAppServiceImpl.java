package com.midelia.base.service;

import java.util.Arrays;
import java.util.List;

import app.fallback.EmptyModuleInitializer;
import app.fallback.UrlConfig;
import module.EmptyModuleCallback;
import module.GatewayConfig;

/**
 * What the app's ModuleManager starts and hands out: the module Applications, the router's
 * module name and the fallbacks.
 */
public class ModuleAppServiceImpl {

    /**
     * Class names as plain strings. A renamed or moved Application class must be changed here too,
     * because the compiler cannot check it.
     */
    public List<String> getModuleApps() {
        return Arrays.asList(
                "com.midelia.iot.IotApp",
                "com.midelia.monitor.ui.MonitorApp",
                "com.midelia.lib.push.unipush.UniPushApp",
                "com.midelia.speech.SpeechApp");
    }

    public String getRouterModuleName() {
        return "app";
    }

    /**
     * A new instance on every call; the same holds for getGatewayConfig.
     */
    public EmptyModuleCallback getEmptyModuleCallback() {
        return new EmptyModuleInitializer();
    }

    public GatewayConfig getGatewayConfig() {
        return new UrlConfig();
    }
}
