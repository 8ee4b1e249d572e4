/*
 * Process-wide entry point that wraps one WifiClient. init creates the client once, and each
 * connect, status, disconnect, scan and delete request becomes a task or a direct call on that
 * client. Every operation first checks that the client exists; all but disconnect log and return
 * silently, while disconnect throws. release drops the client and clears the initialized flag so a
 * later init can build a new one. The current WifiConfig supplies the timeout stamped on connect
 * tasks, so setConfig must be called before connecting to take effect.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import app.wifi.task.WiFiCredentialTask;
import app.wifi.task.WiFiRetryTask;
import app.wifi.task.WiFiConnectTask;
import app.wifi.task.WiFiStatusTask;
import app.wifi.task.WiFiDisconnectTask;

import app.wifi.callback.WiFiConnectCallback;
import app.wifi.callback.WiFiDisconnectCallback;
import app.wifi.callback.WiFiStatusCallback;
import app.wifi.callback.WiFiStateListener;
import app.wifi.callback.WiFiScanListener;
import app.wifi.callback.WiFiDeleteCallback;

import app.wifi.type.WifiCipher;

import app.wifi.client.WifiClient;

import androidx.annotation.Nullable;

import app.util.Logger;

/**
 * WiFi模块
 */
public class WifiManager2 {

    private WifiClient client;
    /**
     * Holds the default 15000 timeout until setConfig replaces it.
     */
    private WifiConfig config = new WifiConfig.Builder().build();
    private boolean initialized = false;

    private WifiManager2() {

    }

    public static WifiManager2 getInstance() {
        return WifiManager2.Holder.getInstance();
    }

    /**
     * 关闭客户端
     */
    public void shutdown() {
        client.shutdown();
    }

    public void request(String devId, final WiFiStateListener listener) {
        if (client == null) {
            Logger.debug("请先初始化！");
            return;
        }
        // The device id and listener go straight to the client; nothing is queued as a task here.
        client.request(devId, listener);
    }

    /**
     * 使用保存的WiFi进行连接
     *
     * @param info {@link WifiConfiguration}
     */
    public void connectSaved(WifiConfiguration info) {
        connectSavedWithListener(info, null);
    }

    public void connectSavedWithListener(WifiConfiguration info, @Nullable WiFiConnectCallback actionListener) {
        if (client == null) {
            return;
        }
        // SSID带有引号, 去掉首尾字符
        String ssid = info.SSID.substring(1, info.SSID.length() - 1);
        // Saved networks go through the retry task, which carries the saved configuration instead
        // of a cipher and password.
        WiFiCredentialTask retryTask = new WiFiRetryTask(ssid, info, actionListener);
        // The retry task gets the same timeout as a password connect, taken from the current
        // config.
        retryTask.timeout = config.timeout;
        client.execute(retryTask);
    }

    /**
     * 连接WiFi, 这里只需要提供密码
     * 如果需要连接保存的WiFi, 使用{@link #connectSaved(WifiConfiguration)}
     *
     * @param ssid     id
     * @param cipher   加密协议 {@link WifiCipher}
     * @param password 密码
     */
    public void connect(String ssid, WifiCipher cipher, @Nullable String password) {
        connectWithListener(ssid, cipher, password, null);

    }

    /**
     * 连接WiFi, 这里只需要提供密码
     * 如果需要连接保存的WiFi, 使用{@link #connectSaved(WifiConfiguration)}
     *
     * @param ssid     id
     * @param cipher   加密协议 {@link WifiCipher}
     * @param password 密码
     */
    public void connectWithListener(String ssid, WifiCipher cipher, @Nullable String password, @Nullable WiFiConnectCallback actionListener) {
        if (client == null) {
            Logger.debug("请先初始化！");
            return;
        }

        WiFiCredentialTask connectTask = new WiFiConnectTask(ssid, cipher, password, actionListener);
        // A config set to null through setConfig is sent on as a timeout of -1.
        connectTask.timeout = config == null ? -1 : config.timeout;

        client.execute(connectTask);
    }

    /**
     * 释放一些关联的对象
     */
    public void release() {
        if (client != null) {
            client.release();
        }
        // Clearing both the flag and the client lets a later init build a fresh client; calls made
        // in between return early.
        initialized = false;
        client = null;
    }

    public void init(Context context) {
        // Later init calls are ignored, so the first Context stays in use until release.
        if (initialized) {
            return;
        }
        client = new WifiClient(context);
        Logger.debug("初始化");
        initialized = true;
    }

    /**
     * 查询WiFi连接状态
     *
     * @param SSID id
     */
    public void queryStatus(final String SSID) {
        queryStatusWithListener(SSID, null);
    }

    public void queryStatusWithListener(final String SSID, @Nullable WiFiStatusCallback statusCallback) {
        if (client == null) {
            Logger.debug("请先初始化！");
            return;
        }
        WiFiStatusTask statusTask = new WiFiStatusTask(SSID, statusCallback);
        client.execute(statusTask);
    }

    public void removeKey(String key) {
        if (client == null) {
            Logger.debug("请先初始化！");
            return;
        }
        client.removeKey(key);
    }

    public WifiManager2 setConfig(WifiConfig config) {
        this.config = config;
        return this;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        disconnectWithListener(null);
    }

    public void disconnectWithListener(@Nullable WiFiDisconnectCallback disconnectTask) {
        if (client == null) {
            Logger.debug("请先初始化！");
            // Unlike the other operations, disconnect throws when not initialized instead of
            // returning.
            throw new RuntimeException("请先初始化！");
        }
        WiFiDisconnectTask task = new WiFiDisconnectTask(disconnectTask);
        client.execute(task);
    }

    /**
     * 扫描WiFi
     */
    public void startScan(@Nullable WiFiScanListener scanListener) {
        if (client == null) {
            Logger.debug("请先初始化！");
            return;
        }
        client.startScan(scanListener);
    }

    /**
     * 删除保存的WiFi
     */
    public void removeNetwork(String ssid, @Nullable WiFiDeleteCallback deleteCallback) {
        if (client == null) {
            Logger.debug("请先初始化！");
            return;
        }
        client.removeNetwork(ssid, deleteCallback);
    }

    public void connectSaved(WifiConfiguration info, @Nullable WiFiConnectCallback actionListener) {
        connectSavedWithListener(info, actionListener);
    }

    public void connect(String ssid, WifiCipher cipher, @Nullable String password, @Nullable WiFiConnectCallback actionListener) {
        connectWithListener(ssid, cipher, password, actionListener);
    }

    /**
     * 停止客户端
     */
    public void stop() {
        // stop keeps the client and the initialized flag, unlike release, so a following init is
        // still a no-op.
        if (client != null) {
            client.stop();
        }
    }

    /**
     * The holder class is initialized on first access, so the single instance is created lazily,
     * and class initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static WifiManager2 INSTANCE = new WifiManager2();

        private Holder() {
        }

        public static WifiManager2 getInstance() {
            return INSTANCE;
        }
    }
}
