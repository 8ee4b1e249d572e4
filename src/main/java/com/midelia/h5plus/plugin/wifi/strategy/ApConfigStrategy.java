/*
 * Dispatches access-point configuration to a per-device strategy. executeAction reads deviceType
 * and configData from the data object in aInput[1] and stores deviceType. It then forwards a new
 * input array made of the original callback id and configData's JSON text. handleAction later
 * reuses the stored deviceType, so it relies on executeAction having run first on this object.
 * Device strategies are created on first use and kept in the strategies map.
 */
package com.midelia.h5plus.plugin.wifi.strategy;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;

import io.dcloud.common.DHInterface.IWebview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import app.permission2.PermissionRejectCallback;

import pluginsupport.PluginPermissionHelper;

/**
 * ap配网业务策略
 *
 */
public class ApConfigStrategy implements IPluginStrategy {

    /**
     * 设备类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
        /**
         * 安睡宝
         */
        String SLEEP = "SLEEP_01";
        /**
         * 网关
         */
        String GATEWAY = "100";
        /**
         * ezviz摄像头
         */
        public static final String CAMERA = "CAMERA_01";
    }

    private AbstractBaseFeature feature;

    private final HashMap<String, IPluginStrategy> strategies = new HashMap<>();

    private String deviceType;
    /**
     * An unknown type throws a RuntimeException and is not cached; a null type throws
     * NullPointerException at the String switch.
     */
    private IPluginStrategy getStrategy(String deviceType) {
        if (strategies.get(deviceType) == null) {
            IPluginStrategy strategy = null;
            switch (deviceType) {
                case DeviceType.CAMERA:
                    strategy = new EzMonitorApConfigStrategy();
                    break;
                case DeviceType.GATEWAY:
                    strategy = new SimpleGatewayUdpApConfigStrategy();
                    break;
                case DeviceType.SLEEP:
                    strategy = new SleepTcpApConfigStrategy();
                    break;
                default:
                    break;
            }
            if (null == strategy) {
                throw new RuntimeException(deviceType + "\u8bbe\u5907\u672a\u589e\u52a0\u5bf9\u5e94\u7b56\u7565\uff01\uff01\uff01");
            }
            strategies.put(deviceType, strategy);
        }
        return strategies.get(this.deviceType);
    }

    @Override
    public void handleAction(IWebview pWebview, String callBackId) {
        getStrategy(deviceType).handleAction(pWebview, callBackId);
    }

    @Override
    public void executeAction(IWebview pWebview, String[] aInput, int actionProcess, AbstractBaseFeature feature) {
        this.feature = feature;
        // Expects aInput[1] to be a JSON object that contains a data object; parsing or
        // getAsJsonObject throws otherwise. A missing deviceType or configData makes data.get
        // return null, and the call chained on it then throws NullPointerException.
        JsonObject jsonObject = JsonParser.parseString(aInput[1]).getAsJsonObject();

        JsonObject data = jsonObject.getAsJsonObject("data");
        deviceType = data.get("deviceType").getAsString();
        // Example: for {"data":{"deviceType":"CAMERA_01","configData":{...}}} the camera strategy
        // receives aInput[0] together with the configData object as JSON text.
        String[] copy = new String[]{aInput[0], data.get("configData").toString()};
        getStrategy(deviceType).executeAction(pWebview, copy, actionProcess, this.feature);
    }

    @Override
    public void requestPermissions(Activity pAppContext, PermissionJsVo permissionJsVo, PermissionRejectCallback permissionRejectCallback) {
        PluginPermissionHelper.requestPermissions(this, pAppContext, permissionJsVo, permissionRejectCallback);
    }

    @Override
    public boolean isSync() {
        return PluginPermissionHelper.isSync(this);
    }

}
