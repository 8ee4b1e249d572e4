// Stand-in for the camera maker's Wi-Fi provisioning SDK (com.oblatix.sdk.configwifi.EZWiFiConfigManager,
// a vendor AAR with native code that no Maven repository serves). It does the checks a phone can do
// (location permission and the hotspot/verify-code pairing for AP mode, joined Wi-Fi for SmartConfig,
// media volume for sound waves) and
// reports each failed check through the callback. No camera answers here, so a started config that
// passes its checks ends with CONFIG_TIMEOUT after the SDK's timeout, unless it is stopped first.
package com.oblatix.sdk.configwifi;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.oblatix.sdk.configwifi.ap.ApConfigParam;
import com.oblatix.sdk.configwifi.common.EZConfigWifiCallback;
import com.oblatix.sdk.configwifi.smartconfig.SmartConfigParam;
import com.oblatix.sdk.configwifi.soundwave.SoundWaveConfigParam;

public class EZWiFiConfigManager {
    private static final String TAG = "EZWiFiConfigManager";
    /** The SDK's default time for a device to come online. */
    static final long CONFIG_TIMEOUT_MS = 60_000L;
    private static final String HOTSPOT_PREFIX = "OBLATIX_";
    private static final Object AP = new Object();
    private static final Object SMART = new Object();
    private static final Object SOUND = new Object();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static boolean showLog;

    public static void showLog(boolean show) {
        showLog = show;
    }

    public static void startAPConfig(Application app, ApConfigParam param, EZConfigWifiCallback callback) {
        boolean located = app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // The device's hotspot is "OBLATIX_" + serial, its password "OBLATIX_" + verify code.
        boolean verifyCodeFits = (HOTSPOT_PREFIX + param.deviceVerifyCode).equals(param.deviceHotspotPwd)
                && (HOTSPOT_PREFIX + param.deviceSerial).equals(param.deviceHotspotSsid);
        start(AP, "AP " + param.deviceHotspotSsid, callback, !located ? EZConfigWifiErrorEnum.MAY_LACK_LOCATION_PERMISSION
                : verifyCodeFits ? null : EZConfigWifiErrorEnum.WRONG_DEVICE_VERIFY_CODE);
    }

    public static void startSmartConfig(Application app, SmartConfigParam param, EZConfigWifiCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean onWifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        start(SMART, "SmartConfig " + param.deviceSerial, callback, onWifi ? null : EZConfigWifiErrorEnum.CAN_NOT_SEND_CONFIGURATION_TO_DEVICE);
    }

    public static void startSoundWaveConfig(Application app, SoundWaveConfigParam param, EZConfigWifiCallback callback) {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        boolean loud = am != null && am.getStreamVolume(AudioManager.STREAM_MUSIC) >= am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        start(SOUND, "SoundWave " + param.deviceSerial, callback, loud ? null : EZConfigWifiErrorEnum.PHONE_MEDIA_VALUE_NOT_MAX);
    }

    public static void stopAPConfig() {
        HANDLER.removeCallbacksAndMessages(AP);
    }

    public static void stopSmartConfig() {
        HANDLER.removeCallbacksAndMessages(SMART);
    }

    public static void stopSoundWaveConfig() {
        HANDLER.removeCallbacksAndMessages(SOUND);
    }

    private static void start(Object mode, String what, EZConfigWifiCallback callback, EZConfigWifiErrorEnum failedCheck) {
        HANDLER.removeCallbacksAndMessages(mode);
        if (showLog) {
            Log.d(TAG, "start " + what + (failedCheck == null ? "" : ", check failed: " + failedCheck));
        }
        if (failedCheck != null) {
            HANDLER.postAtTime(() -> callback.reportError(failedCheck), mode, android.os.SystemClock.uptimeMillis());
        } else {
            HANDLER.postAtTime(() -> callback.reportError(EZConfigWifiErrorEnum.CONFIG_TIMEOUT), mode,
                    android.os.SystemClock.uptimeMillis() + CONFIG_TIMEOUT_MS);
        }
    }
}
