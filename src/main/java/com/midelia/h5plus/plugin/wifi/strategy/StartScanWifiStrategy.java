/*
 * Runs a WiFi scan for a web page in steps keyed by a progress value: step 0 reads the band option
 * from args[1] and asks for coarse location, step 40 starts the scan with a listener, and step 70
 * tells the page that scanning is running. The listener copies each non-empty result list into
 * scanResults and a filtered list of WifiItem, then calls complete on the feature, and
 * handleAction returns the filtered list. One shared instance holds this state across calls, so
 * the last scan's results stay until a later non-empty scan replaces them.
 */
package com.midelia.h5plus.plugin.wifi.strategy;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.midelia.h5plus.plugin.AbstractBaseFeature;
import com.midelia.h5plus.plugin.IPluginStrategy;
import com.midelia.h5plus.plugin.permissions.PermissionJsVo;
import com.midelia.h5plus.plugin.vo.js.JsVo;
import com.midelia.h5plus.plugin.vo.js.StartScanWifiJsVo;
import com.midelia.h5plus.plugin.vo.natives.NativeResponseVo;
import com.midelia.iot.wifi.info.WiFiScanInfo;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import io.dcloud.common.DHInterface.IWebview;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.permission2.PermissionRejectCallback;

import pluginsupport.PluginPermissionHelper;

import app.util.GsonUtils;
import app.util.Logger;
import app.util.ToastUtils;

import app.wifi.data.WifiItem;

import app.wifi.WifiManager2;

import app.wifi.callback.WiFiScanListener;

public class StartScanWifiStrategy implements IPluginStrategy, Serializable {

    /**
     * Set on each executeAction call, and read later by the scan listener and handleAction, so
     * they use the feature from the most recent call.
     */
    private AbstractBaseFeature baseFeature;

    private boolean scanning;
    /**
     * Raw results of the last non-empty scan, which findScanInfo searches.
     */
    private List<WiFiScanInfo> scanResults = new ArrayList<>();
    /**
     * Items that handleAction sends to the page, built from scanResults and, unless scanAllBands
     * is true, limited to 2.4 GHz frequencies.
     */
    private List<WifiItem> filteredResults = new ArrayList<>();

    /**
     * Set from the page's isScan5gWifi flag at step 0: true keeps every band, and false keeps only
     * frequencies above 2400 and up to 2500.
     */
    private boolean scanAllBands = true;

    public AbstractBaseFeature getBaseFeature() {
        return baseFeature;
    }

    /**
     * Types 0 and 2 deliver scan results, type 1 means WiFi could not be turned on.
     */
    public WiFiScanListener createScanListener() {
        // Each call makes a new listener, which reads the shared fields when a callback arrives
        // rather than when it is created.
        return new WiFiScanListener() {

            @Override
            public void onScanResult(int type, @Nullable List<WiFiScanInfo> list) {

                switch (type) {
                    case 1: {
                        // Ends the request with a failure and leaves both lists unchanged.
                        baseFeature.fail(new Throwable("开启WiFi失败!!!"));
                        break;
                    }
                    case 0:
                    case 2: {

                        Logger.debug("wifi扫描成功...");
                        // Type 0 is still handled as a success; it only adds an error log.
                        if (type == 0) {
                            Logger.error("频繁扫描!!!");
                        }
                        // A null or empty list keeps the previous results and does not call
                        // complete.
                        if (list != null && list.size() > 0) {
                            Logger.debug("wifi扫描结果：" + list.size());
                            // Clearing first replaces the old results instead of appending to
                            // them.
                            scanResults.clear();
                            scanResults.addAll(list);

                            //扫描成功，更新数据
                            filteredResults.clear();
                            for (int i = 0; i < scanResults.size(); i++) {
                                WiFiScanInfo wifiInfo = scanResults.get(i);

                                WifiItem wifiItem = new WifiItem();
                                wifiItem.setSsid(wifiInfo.getScanResult().SSID);
                                wifiItem.setLevel(wifiInfo.getLevel());
                                wifiItem.setConnectType(wifiInfo.getConnectType());
                                wifiItem.setWifiCipher(wifiInfo.getWifiCipher());

                                if (scanAllBands) {
                                    filteredResults.add(wifiItem);
                                } else {
                                    int frequency = wifiInfo.getScanResult().frequency;
                                    // Worked example: 2412 is kept, 5180 is dropped, and 2400
                                    // itself is dropped because the lower bound is exclusive.
                                    if (frequency > 2400 && frequency <= 2500) {
                                        filteredResults.add(wifiItem);
                                    }
                                }

                            }

                            // Called once per non-empty scan, after both lists have been rebuilt.
                            baseFeature.complete();
                        }

                        break;
                    }
                }
            }

            @Override
            public void onStart() {
                Logger.debug("wifi扫描中...");
                // 70 is the progress value whose executeAction branch tells the page that scanning
                // is running.
                baseFeature.sendProgress(70);
            }
        };
    }

    /**
     * Returns the first raw result whose SSID equals the item's SSID, so when two bands share an
     * SSID the match is the earlier one in scan order; if nothing matches, including when
     * scanResults is empty, it throws RuntimeException.
     */
    public WiFiScanInfo findScanInfo(WifiItem wifiItem) {
        for (WiFiScanInfo wiFiScanInfo : scanResults) {
            if (wiFiScanInfo.getScanResult() != null && wiFiScanInfo.getScanResult().SSID.equals(wifiItem.getSsid())) {
                return wiFiScanInfo;
            }
        }
        throw new RuntimeException("匹配不到" + wifiItem.getSsid() + "对应的wifi原始数据!!!");
    }

    /**
     * Private, so the holder's instance is the only one created directly.
     */
    private StartScanWifiStrategy() {

    }

    /**
     * The instance is created when the holder class is first initialised, and the JVM's class
     * initialisation makes that happen only once.
     */
    public static class SingletonHolder {
        private static final StartScanWifiStrategy instance = new StartScanWifiStrategy();

        public static StartScanWifiStrategy getInstance() {
            return instance;
        }
    }

    /**
     * Deserialization returns the shared instance instead of a copy, so there is still only one
     * set of scan state.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    public static final StartScanWifiStrategy getInstance() {
        return StartScanWifiStrategy.SingletonHolder.getInstance();
    }

    @Override
    public boolean isSync() {
        return PluginPermissionHelper.isSync(this);
    }

    /**
     * progress 0: check the location permission, 40: start scanning, 70: report that scanning is running.
     */
    @Override
    public void executeAction(IWebview pWebView, String[] args, int progress, AbstractBaseFeature baseFeature) {
        this.baseFeature = baseFeature;

        Logger.error("executeOnNext progress:" + progress);

        switch (progress) {
            case 0: {
                // args[1] carries the JSON request, and args[0] is the callback id that the step
                // 70 branch replies to.
                JsVo<StartScanWifiJsVo> start = GsonUtils.fromJsonType(args[1], new TypeToken<JsVo<StartScanWifiJsVo>>() {
                }.getType());
                // The flag's meaning is inverted from its field name: isScan5gWifi true means all
                // bands are kept.
                scanAllBands = start.getData().isScan5gWifi();

                //判断定位权限
                requestPermissions(pWebView.getActivity(), new PermissionJsVo("permission_access_coarse_location"), new PermissionRejectCallback() {
                    @Override
                    public void onRejected(PermissionListInfoVo permissionListInfoVo) {
                        ToastUtils.showShort("未授权权限，请打开定位！！！");
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showShort("未授权权限，请打开定位！！！");
                    }

                    @Override
                    public void onGranted() {
                        // Only a grant moves on to step 40; a reject or cancel shows a toast and
                        // sends no response to the page.
                        getBaseFeature().sendProgress(40);
                    }
                });

                break;
            }
            case 40: {
                // Each scan gets a fresh listener built from the current shared fields.
                WifiManager2.getInstance().startScan(createScanListener());
                scanning = true;
                break;
            }
            case 70: {
                NativeResponseVo<String> nativeResponseVo = new NativeResponseVo<>();
                nativeResponseVo.setCode(NativeResponseVo.Code.SUCCESS);
                nativeResponseVo.setProgress(progress);
                nativeResponseVo.setData("wifi扫描中");
                nativeResponseVo.setDesc("wifi扫描中");
                baseFeature.sendResponse(pWebView, args[0], nativeResponseVo, true);
                break;
            }
        }
    }

    @Override
    public void requestPermissions(Activity activity, PermissionJsVo permissionVo, PermissionRejectCallback callback) {
        PluginPermissionHelper.requestPermissions(this, activity, permissionVo, callback);
    }

    @Override
    public void handleAction(IWebview pWebView, String pCallback) {
        Logger.error("executeOnComplete callBackId:" + pCallback);

        NativeResponseVo<List<WifiItem>> nativeResponseVo = new NativeResponseVo<>();
        // An empty filtered list, for example when only 5 GHz networks are found and scanAllBands
        // is false, is still sent with progress 100 but with the ERROR code.
        nativeResponseVo.setCode(filteredResults.size() > 0 ? NativeResponseVo.Code.SUCCESS : NativeResponseVo.Code.ERROR);
        nativeResponseVo.setData(filteredResults);
        nativeResponseVo.setProgress(100);
        baseFeature.sendResponse(pWebView, pCallback, nativeResponseVo, isSync());
    }
}
