/*
 * Reacts to ConnectivityManager network events for a WiFi connection attempt and reports them
 * through a WiFiManagerListener and the app EventBus. When a network becomes available, the
 * process is bound to it and the connected SSID is compared with the listener's current credential
 * task; the listener is notified with state 1, 2 or 3, and the task is finished on a match. onLost
 * removes the binding. onUnavailable treats an unfinished credential task as failed: it delivers
 * the failure code on the main thread and finishes the task. Capability and link changes publish
 * WifiEvent messages built from the SSID in statusInfo, which setStatusInfo must supply first.
 */
package app.wifi2;

import app.eventbus.EventBus;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.iot.gateway.WifiEvent;
import app.util.Logger;

import app.wifi.info.WiFiConnectStatusInfo;

import app.wifi.task.WiFiConnectTask;
import app.wifi.task.WiFiCredentialTask;
import app.wifi.task.WiFiRetryTask;
import app.wifi.task.WiFiTask;

import app.wifi.callback.WiFiManagerListener;
import app.wifi.callback.WiFiConnectCallback;

import io.reactivex.rxjava3.core.Observable;

/**
 * WiFi 网络状态回调
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class WiFiNetworkCallback extends ConnectivityManager.NetworkCallback {

    /**
     * Supplies the connection info and the current task, and receives state notifications. Only
     * onLinkPropertiesChanged and onUnavailable check it for null.
     */
    private WiFiManagerListener listener;

    private WiFiConnectStatusInfo statusInfo;

    private ConnectivityManager connectivityManager;

    public WiFiNetworkCallback(ConnectivityManager connectivityManager,WiFiManagerListener listener) {
        this.listener = listener;
        this.connectivityManager = connectivityManager;
    }

    /**
     * Must be set before onCapabilitiesChanged or onLinkPropertiesChanged runs, because both read
     * statusInfo.ssid without a null check.
     */
    public void setStatusInfo(WiFiConnectStatusInfo statusInfo) {

        this.statusInfo = statusInfo;

    }


    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        Logger.error("onAvailable 网络连接成功回调: " + "network:" + network);

        // Routes this process's sockets over the newly available network until onLost clears the
        // binding.
        connectivityManager.bindProcessToNetwork(network);

        WifiInfo wifiInfo = listener.getConnectionInfo();
        if (wifiInfo == null) {
            Logger.debug("当前连接的 WifiInfo 为空");
            return;
        }
        // 去掉 SSID 两端的引号
        String connectedSSID = wifiInfo.getSSID();
        // Drops the first and last character, so a quoted Home becomes Home. The string needs at
        // least two characters, or substring throws.
        connectedSSID = connectedSSID.substring(1, connectedSSID.length() - 1);
        WiFiConnectTask task = listener.getCurrentTask();
        if (task instanceof WiFiCredentialTask) {

            WiFiCredentialTask credentialTask = (WiFiCredentialTask) task;
            // A network other than the one the task asked for came up. State 1 is reported and the
            // task is left unfinished.
            if (!credentialTask.ssid.equals(connectedSSID)) {
                Logger.debug("当前" + credentialTask.ssid + "与" + connectedSSID + "不一致！");

                listener.notifyConnectState(connectedSSID, 1);
                return;
            }

            // A null callback is skipped, but the state notification and finish() still happen.
            if (credentialTask.callback != null) {
                credentialTask.callback.onResult(WiFiConnectCallback.RESULT_CONNECTED);
            }

            listener.notifyConnectState(connectedSSID, 2);

            Logger.debug("WiFi连接成功，" + task.toString());
            task.finish();
        } else {
            Logger.debug("WiFi连接成功，" + connectedSSID);
            // With no task, or a task that is not a WiFiCredentialTask, any connection is reported
            // with state 3.
            listener.notifyConnectState(connectedSSID, 3);
        }

    }




    @Override
    public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
        super.onBlockedStatusChanged(network, blocked);
        Logger.error("onBlockedStatusChanged " + "network 访问的网络阻塞状态发生变化：" + network + " blocked：" + blocked);

    }



    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        Logger.error("onCapabilitiesChanged " + "network 网络状态变化:"+ network + " networkCapabilities：" + networkCapabilities);
        // Only a validated network has its transport logged. The event below is published in every
        // case.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Logger.error("当前使用wifi");
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Logger.error("当前使用数据网络");
            } else {
                Logger.error("当前使用其他网络");
            }
        }
        // Publishes the SSID labelled as connecting with a false flag on every capability change,
        // even one that reports validation.
        EventBus.getInstance().publish(new WifiEvent(statusInfo.ssid+"连接中",false));
    }

    @Override
    public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
        Logger.error("onLinkPropertiesChanged " + "network 网络连接属性变化:" + network + " linkProperties:" + linkProperties);
        // The field is read into a local once, so the null check and the call use the same
        // reference.
        WiFiManagerListener workingListener = listener;
        if (workingListener != null){
            workingListener.onLinkChanged();
        }
        // Publishes the bare SSID with a true flag after each link-property change.
        EventBus.getInstance().publish(new WifiEvent(statusInfo.ssid,true));

    }

    @Override
    public void onLosing(@NonNull Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
        // Only logs here. The process binding is released in onLost.
        Logger.error("onLosing " + "network 网络正在丢失连接:" + network + " maxMsToLive:" + maxMsToLive);

    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        Logger.error("onLost " + "network 网络已断开连接:" + network);
        // The process was bound to this network in onAvailable; with it gone, sockets use the
        // default network again.
        connectivityManager.bindProcessToNetwork(null);

    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        Logger.error("onUnavailable:" + "网络连接超时或网络不可达");

        if (listener == null) {
            return;
        }
        WiFiConnectTask task = listener.getCurrentTask();
        if (task instanceof WiFiCredentialTask) {
            // A task that is already in the finished state gets no failure report.
            if (WiFiTask.STATE_FINISHED == task.getState()) {
                return;
            }

            // The result callback is posted to the Android main thread, so it may run after
            // onConnectFailed and finish() below. Anything the callback throws is passed to
            // Logger.error.
            Observable.just(0).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(ignored -> {
                WiFiCredentialTask credentialTask = (WiFiCredentialTask) task;
                        if (credentialTask.callback != null) {
                            // A task that is also a WiFiRetryTask reports RESULT_RETRY_FAILED, and
                            // any other credential task reports RESULT_FAILED.
                            if (task instanceof WiFiRetryTask) {
                                credentialTask.callback.onResult(WiFiConnectCallback.RESULT_RETRY_FAILED);
                            } else {
                                credentialTask.callback.onResult(WiFiConnectCallback.RESULT_FAILED);
                            }
                        }
                    }).doOnError(Logger::error)
                    .subscribe();

            // The listener learns of the failure synchronously, possibly before the posted
            // callback runs.
            listener.onConnectFailed((WiFiCredentialTask) task);

            Logger.debug("WiFi连接失败，密码错误，" + task.toString());
            task.finish();
        }
    }



}
