/*
 * Tracks nearby Wi-Fi access points and the current Wi-Fi connection, refreshing them from several
 * triggers. onCreate caches the NetworkInfo, WifiInfo and matching saved WifiConfiguration. It
 * then starts a scan every 10 seconds and registers a broadcast receiver and a Wi-Fi-only network
 * callback. Broadcasts rebuild a fresh sorted AccessPoint list from scan results through
 * updateAccessPoints, while network-state and capability changes run refreshAccessPoints, which
 * re-reads the connection and updates the shared accessPoints list. When a Wi-Fi network becomes
 * available with a new network id, an HTTP probe bound to that network tests reachability;
 * onDestroy disposes the tracked subscriptions and unregisters both listeners.
 */
package com.midelia.iot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.midelia.suianju.R;
import app.util.Logger;

import com.midelia.iot.utils.AccessPoint;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class MainActivity2 extends AppCompatActivity {
    private WifiManager wifiManager;

    /**
     * Set only by onAvailable in the network callback; the reachability probe opens its connection
     * on this network, and onCapabilitiesChanged compares against it.
     */
    private Network currentNetwork;

    /**
     * Cached connection state read and written both on the main thread and in io-scheduler jobs;
     * loadAccessPoints overwrites lastNetworkInfo only with a non-null value, so a refresh given
     * null keeps the previous one.
     */
    private NetworkInfo lastNetworkInfo;
    private WifiInfo lastWifiInfo;
    private WifiConfiguration currentConfiguration;

    /**
     * accessPointsDisposable holds only the latest updateAccessPoints subscription, since each
     * onSubscribe overwrites it; scanDisposable is the 10-second scan timer.
     */
    private Disposable accessPointsDisposable;
    private Disposable scanDisposable;

    /**
     * Copy-on-write, so the loop in loadAccessPoints iterates a snapshot even if the list changes
     * on another thread.
     */
    private List<AccessPoint> accessPoints = new CopyOnWriteArrayList<>();

    /**
     * Network id the last reachability probe ran for, -1 meaning none. Example: joining id 5
     * probes once and stores 5, later callbacks on id 5 skip the probe, and after a disconnect
     * resets it to -1, rejoining id 5 probes again.
     */
    private int lastNetworkId = -1;

    /**
     * Receives callbacks only for Wi-Fi transport networks, per the request built in
     * registerNetworkCallback.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // Stored before the check so checkInternetConnectivity opens its probe on this
            // network.
            setCurrentNetwork(network);
            checkNetworkConnectivity();
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Changes on any other Wi-Fi network are ignored; passing null lets loadAccessPoints
            // keep the cached NetworkInfo.
            if (network.equals(getCurrentNetwork())) {
                refreshAccessPoints(null);
            }
        }
    };

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("scanResult action:" + intent.getAction());

            String action = intent.getAction();

            // Every action listed matches the filter in registerWifiReceiver; updateAccessPoints
            // also runs again after the switch, so matched actions start two rebuilds.
            switch (action) {
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case "android.net.wifi.CONFIGURED_NETWORKS_CHANGE":
                case "android.net.wifi.LINK_CONFIGURATION_CHANGED":
                    updateAccessPoints();
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    updateAccessPoints();
                    // The new NetworkInfo from the extra replaces the cached one inside
                    // loadAccessPoints when non-null.
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    refreshAccessPoints(info);
                    break;
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                    // The -1 default means a broadcast without the error extra never equals
                    // ERROR_AUTHENTICATING, so only authentication failures reach
                    // disableCurrentNetwork.
                    int supplicantError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    if (supplicantError == WifiManager.ERROR_AUTHENTICATING) {
                        disableCurrentNetwork();
                    }
                    break;
            }


            // Scan results and saved configurations are logged for every broadcast, whatever its
            // action; getConfiguredNetworks may return null, which is checked before iterating.
            List<ScanResult> list = wifiManager.getScanResults();
            Logger.debug("scanResult:" + list.size());
            for (ScanResult scanResult : list) {
                Logger.debug("scanResult:" + scanResult.toString());
            }


            List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
            if (wifiConfigurations != null) {
                Logger.debug("wifiConfigurations:" + wifiConfigurations.size());
                for (WifiConfiguration configuration : wifiConfigurations) {
                    Logger.debug("wifiConfiguration:" + configuration.SSID);
                }
            }

            updateAccessPoints();

        }
    };

    /**
     * Runs on the io scheduler via refreshAccessPoints. It re-reads connection info, resolves the
     * saved configuration for the connected id, and lets each AccessPoint in the shared list
     * update itself; the list is re-sorted by AccessPoint's natural order only if some update
     * reported a change, and that same list instance is emitted.
     */
    private void loadAccessPoints(NetworkInfo lastNetworkInfo, SingleEmitter<List<AccessPoint>> emitter) throws Throwable {
        if (lastNetworkInfo != null) {
            this.lastNetworkInfo = lastNetworkInfo;
        }

        lastWifiInfo = wifiManager.getConnectionInfo();
        // A network id of -1 means no current Wi-Fi connection, so the probe guard resets and the
        // next connection is probed even if it reuses the old id.
        if (lastWifiInfo.getNetworkId() == -1) {
            lastNetworkId = -1;
        }

        if (lastWifiInfo != null && lastWifiInfo.getNetworkId() != -1) {
            // Left unchanged when disconnected, so currentConfiguration can still hold the last
            // connected network's settings.
            currentConfiguration = findConfiguredNetwork(lastWifiInfo.getNetworkId());
        }

        boolean isChanged = false;
        for (AccessPoint accessPoint : accessPoints) {
            if (accessPoint.update(currentConfiguration, lastWifiInfo, this.lastNetworkInfo)) {
                isChanged = true;
            }
        }
        if (isChanged) {
            Collections.sort(accessPoints);
        }

        emitter.onSuccess(accessPoints);
    }

    private void registerNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    /**
     * Registers both the broadcast receiver and the network callback; unregisterWifiReceiver,
     * called from onDestroy, releases both.
     */
    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        filter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // 状态变化会调用
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);
        registerNetworkCallback();
    }

    private void startPeriodicScan() {
        // Zero initial delay and a 10-second period start scans at 0, 10, 20 seconds and so on;
        // observeOn moves each startScan call onto the io scheduler.
        this.scanDisposable = Observable
                .interval(0L, 10L, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .doOnNext(this::startWifiScan)
                .subscribe();
        // The receiver and network callback are registered here and released in onDestroy through
        // unregisterWifiReceiver.
        registerWifiReceiver();
    }

    /**
     * Refresh and reachability-probe subscriptions are not tracked, so they are not disposed here.
     */
    private void disposeSubscriptions() {
        if (accessPointsDisposable != null && !accessPointsDisposable.isDisposed()) {
            accessPointsDisposable.dispose();
        }
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void unregisterNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    private void unregisterWifiReceiver() {
        // unregisterReceiver throws if the receiver is not registered, so this relies on
        // startPeriodicScan having run in onCreate.
        unregisterReceiver(wifiReceiver);
        unregisterNetworkCallback();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void updateAccessPoints() {
        Logger.debug("updateAccessPints");
        // scanAccessPoints reads scan results on the io scheduler; the resulting list is only
        // logged on the main thread.
        Single.create(this::scanAccessPoints)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull List<AccessPoint> accessPoints) {
                        Logger.debug("accessPoints.size:" + accessPoints.size());
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        Logger.debug(e);
                    }

                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                        accessPointsDisposable = d;
                    }
                });
    }

    private void connectToAccessPoint(final AccessPoint accessPoint) {
        // buildConfig must run first because addNetwork reads accessPoint.config; enableNetwork
        // with true asks the system to connect to the new network.
        accessPoint.buildConfig();
        int networkId = wifiManager.addNetwork(accessPoint.config);
        wifiManager.enableNetwork(networkId, true);
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    /**
     * Linear search of saved networks by id. Returns null when the platform gives no list, when no
     * id matches, or while lastNetworkInfo is null, since that check sits inside the loop.
     */
    private WifiConfiguration findConfiguredNetwork(int networkId) {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list == null) {
            return null;
        }
        for (WifiConfiguration wifiConfiguration : list) {
            if (lastNetworkInfo != null && (networkId == wifiConfiguration.networkId)) {
                return wifiConfiguration;
            }
        }
        return null;
    }

    private void checkInternetConnectivity(SingleEmitter<Boolean> emitter) throws Throwable {
        // Reachability probe run on the io scheduler by checkNetworkConnectivity.
        Network network = getCurrentNetwork();

        HttpURLConnection urlc = null;
        try {
            // Network.openConnection binds the request to the stored Wi-Fi network instead of the
            // default route; the URL comes from the iot.probe.url system property, with a built-in
            // default.
            urlc = (HttpURLConnection) network.openConnection(new URL(System.getProperty("iot.probe.url", "https://www.baidu.com")));
            // Redirects are not followed, so a redirect status is seen directly; connect and read
            // each time out after 10 seconds.
            urlc.setInstanceFollowRedirects(false);
            urlc.setConnectTimeout(10 * 1000);
            urlc.setReadTimeout(10 * 1000);
            urlc.setUseCaches(false);

            // getInputStream sends the request before the status code is read.
            urlc.getInputStream();
            int respCode = urlc.getResponseCode();
            // A 200 with an empty body counts as 204. Traces: 200 with 512 bytes emits true; 200
            // with length 0 becomes 204 and emits false; 302 emits true, being within 200..399;
            // unknown length -1 keeps 200 and emits true.
            if (respCode == HttpURLConnection.HTTP_OK && urlc.getContentLength() == 0) {
                respCode = 204;
            }

            emitter.onSuccess(respCode != 204 && respCode >= 200 && respCode <= 399);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (urlc != null) {
                urlc.disconnect();
            }
        }
    }

    /**
     * The tick count is ignored; the parameter only fits the doOnNext consumer shape.
     */
    private void startWifiScan(Long aLong) throws Throwable {
        wifiManager.startScan();
    }

    /**
     * Builds a fresh list on each call from the latest scan results, separate from the
     * accessPoints field, then sorts and emits it.
     */
    private void scanAccessPoints(SingleEmitter<List<AccessPoint>> emitter) throws Throwable {
        List<AccessPoint> accessPoints = new ArrayList<>();
        List<ScanResult> results = wifiManager.getScanResults();

        if (lastWifiInfo != null && lastWifiInfo.getNetworkId() != -1) {
            currentConfiguration = findConfiguredNetwork(lastWifiInfo.getNetworkId());
        }

        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                AccessPoint accessPoint = new AccessPoint(this, result);
                // Results with an empty SSID are skipped, and duplicates by AccessPoint equality
                // are dropped, so the first result for each key wins.
                if (!accessPoints.contains(accessPoint)) {
                    List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
                    if (wifiConfigurations != null) {
                        for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                            // Saved configurations keep the SSID in double quotes, so the quotes
                            // are stripped before comparing; every matching configuration is
                            // loaded in turn.
                            if (accessPoint.getSsid().equals(AccessPoint.removeDoubleQuotes(wifiConfiguration.SSID))) {
                                accessPoint.loadConfig(wifiConfiguration);
                            }
                        }
                    }

                    if (lastWifiInfo != null && lastWifiInfo != null) {
                        accessPoint.update(currentConfiguration, lastWifiInfo, lastNetworkInfo);
                    }
                    accessPoints.add(accessPoint);
                }
            }
        }

        Collections.sort(accessPoints);
        emitter.onSuccess(accessPoints);
    }

    public void checkNetworkConnectivity() {

        // lastWifiInfo is the value cached by onCreate or the last loadAccessPoints, not re-read
        // here.
        if (lastWifiInfo.getNetworkId() != lastNetworkId) {
            lastNetworkId = lastWifiInfo.getNetworkId();

            Single.create(this::checkInternetConnectivity)
                    .retry(
                            throwable -> {
                                // Resubscribes only when the error is an UnknownHostException; any
                                // other error goes to onError.
                                return throwable instanceof UnknownHostException;
                            }
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main2);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // State is cached before startPeriodicScan, so the first broadcasts and callbacks see it.
        lastNetworkInfo = getActiveNetworkInfo();

        Logger.debug("mLastNetworkInfo:" + lastNetworkInfo);

        lastWifiInfo = wifiManager.getConnectionInfo();
        Logger.debug("mLastWifiInfo:" + lastWifiInfo);

        if (lastWifiInfo != null && lastWifiInfo.getNetworkId() != -1) {
            currentConfiguration = findConfiguredNetwork(lastWifiInfo.getNetworkId());
            Logger.debug("mWifiConfiguration:" + currentConfiguration);
        }

        startPeriodicScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions are disposed before the receiver and callback are unregistered.
        disposeSubscriptions();
        unregisterWifiReceiver();
    }

    public Network getCurrentNetwork() {
        return currentNetwork;
    }

    public void setCurrentNetwork(Network currentNetwork) {
        this.currentNetwork = currentNetwork;
    }

    public void disableCurrentNetwork() {
        // Does nothing when no saved configuration is known for the current connection.
        if (currentConfiguration != null) {
            AccessPoint accessPoint = new AccessPoint(currentConfiguration);
            accessPoint.setDisabled(true);
        }
    }

    /**
     * A null info, as passed from onCapabilitiesChanged, keeps the cached NetworkInfo; the loaded
     * list is only logged.
     */
    public void refreshAccessPoints(NetworkInfo info) {
        Single.create((SingleEmitter<List<AccessPoint>> emitter) -> loadAccessPoints(info, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@io.reactivex.rxjava3.annotations.NonNull List<AccessPoint> accessPoints) {
                        Logger.debug("accessPoints.size:" + accessPoints.size());
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        Logger.debug(e);
                    }
                });

    }
}
