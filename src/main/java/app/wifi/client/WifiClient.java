/*
 * Drives every Wi-Fi job on the main thread: execute dispatches a task by type, and at most one
 * connect runs at a time, held in currentTask. A connect ends through failTask or succeedTask,
 * which call task.finish(); finish runs onTaskFinished, and that clears currentTask and any
 * pending timeout. Before Android 10 the outcome comes from broadcasts, and from Android 10 from
 * the network request callback. Scan results go once to the scan listeners waiting at that moment
 * and every time to all state listeners. The engine keeps its own configurations by plain SSID, so
 * the security type and the scan entries can be filled in even when the system lists none.
 */
package app.wifi.client;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.midelia.iot.wifi.info.WiFiScanInfo;
import com.midelia.iot.wifi.receiver.WiFiStatusReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.wifi.callback.WiFiDeleteCallback;
import app.wifi.callback.WiFiConnectCallback;
import app.wifi.callback.WiFiManagerListener;
import app.wifi.callback.WiFiScanListener;
import app.wifi.callback.WiFiStateListener;
import app.wifi.callback.WifiStatusCallback;
import app.wifi.info.WiFiConnectStatusInfo;
import app.wifi.info.WiFiInfoState;
import app.wifi.task.WiFiConnectTask;
import app.wifi.task.WiFiCredentialTask;
import app.wifi.task.WiFiDisconnectTask;
import app.wifi.task.WiFiRetryTask;
import app.wifi.task.WiFiStatusTask;
import app.wifi.task.WiFiTask;
import app.wifi.type.ConnectState;
import app.wifi.type.WiFiScanType;
import app.wifi.type.WiFiSecurityType;
import app.wifi.type.WifiCipher;
import app.wifi.util.WifiUtils;
import app.wifi2.WiFiNetworkCallback;

/**
 * The Wi-Fi engine behind WifiManager2: scans, connects, queries, disconnects and forgets networks through
 * Android's WifiManager and ConnectivityManager. From Android 10 a connect is a network request with a
 * WifiNetworkSpecifier answered through WiFiNetworkCallback; before it the network is added and enabled, and
 * the broadcasts that WiFiStatusReceiver passes on tell the outcome. Call it on the main thread.
 */
public class WifiClient implements WiFiManagerListener, WifiStatusCallback {

    private static final String TAG = "WifiClient";

    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    /**
     * Bound to the main looper, so the timeouts and network callbacks touch currentTask on the
     * same thread as the public calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A LinkedHashMap keeps notifications in registration order; registering again under the same
     * key replaces the earlier listener.
     */
    private final Map<String, WiFiStateListener> stateListeners = new LinkedHashMap<>();
    /**
     * Each entry waits for exactly one deliverScan, which then clears the list.
     */
    private final List<WiFiScanListener> scanListeners = new ArrayList<>();
    /** configurations the engine built, by SSID: from Android 10 the system lists none of them */
    private final Map<String, WifiConfiguration> configs = new LinkedHashMap<>();
    /**
     * Hands the four Wi-Fi broadcasts back to this object's WifiStatusCallback methods.
     */
    private final WiFiStatusReceiver receiver = new WiFiStatusReceiver(this);
    /**
     * Keeps registerReceiver and shutdown from registering or unregistering the receiver twice.
     */
    private boolean receiverRegistered;
    /**
     * Set only on the Android 10+ connect path, and non-null while a network request is
     * outstanding; releaseRequest is the single place that clears it.
     */
    private WiFiNetworkCallback networkCallback;
    /**
     * The only connect in progress, or null; connect sets it and onTaskFinished clears it.
     */
    private WiFiConnectTask currentTask;
    /**
     * Used only on the pre-Android 10 path, where the engine enforces the timeout itself.
     */
    private Runnable timeoutRunnable;

    public WifiClient(Context context) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registering at construction means the broadcasts already flow when the first task runs.
        registerReceiver();
    }

    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // From Android 13 the receiver is registered as not exported, so other apps cannot send it
        // these actions; system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receiverRegistered = true;
    }

    /**
     * Runs a connect (WiFiConnectTask / WiFiRetryTask), status or disconnect task.
     */
    public void execute(WiFiTask task) {
        // WiFiRetryTask extends WiFiConnectTask, so it also goes to connect; any other task type
        // is ignored without a callback.
        if (task instanceof WiFiConnectTask) {
            connect((WiFiConnectTask) task);
        } else if (task instanceof WiFiStatusTask) {
            queryStatus((WiFiStatusTask) task);
        } else if (task instanceof WiFiDisconnectTask) {
            disconnect((WiFiDisconnectTask) task);
        }
    }

    // ---------------------------------------------------------------- connect

    private void connect(final WiFiConnectTask task) {
        // a newer connect replaces one still in progress
        cancelCurrentTask();
        // Set before start, so that the finish hook can recognise this task as the current one.
        currentTask = task;
        // The hook runs once, when failTask, succeedTask or cancelCurrentTask finishes the task.
        task.start(() -> onTaskFinished(task));
        if (task.callback != null) {
            task.callback.onStart();
        }
        // A retry carries a saved configuration, and listeners see this flag as isInit.
        boolean retry = task instanceof WiFiRetryTask;
        for (WiFiStateListener l : listeners()) {
            l.onSsidInit(task.ssid, retry);
        }
        // If Wi-Fi is off and cannot be turned on, the task fails with RESULT_FAILED, or
        // RESULT_RETRY_FAILED for a retry.
        if (!ensureWifiEnabled()) {
            failTask(task);
            return;
        }
        // The configuration is built on every Android version, but from Android 10 it only feeds
        // saveConfig and onConfigured.
        WifiConfiguration config = retry ? ((WiFiRetryTask) task).configuration
                : WifiUtils.createConfiguration(task.ssid, task.cipher, task.password);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!requestNetwork(task)) {
                failTask(task);
                return;
            }
        } else {
            // A networkId of -1 means the configuration is not yet known to the system; addNetwork
            // also returns -1 when it fails.
            int netId = config.networkId != -1 ? config.networkId : wifiManager.addNetwork(config);
            if (netId == -1) {
                failTask(task);
                return;
            }
            // The id is stored back on the configuration, so a later WiFiRetryTask with this
            // configuration enables it again instead of adding it again.
            config.networkId = netId;
            // Passing true asks the system to disable the other networks so that this one is
            // chosen.
            if (!wifiManager.enableNetwork(netId, true)) {
                failTask(task);
                return;
            }
            wifiManager.reconnect();
            // For example, a timeout of 15000 posts a check in 15 s that fails the task if it is
            // still current; onTaskFinished removes the check if the task ends first.
            if (task.timeout > 0) {
                timeoutRunnable = () -> {
                    // Guards against firing for a task that has already been replaced.
                    if (currentTask == task) {
                        failTask(task);
                    }
                };
                handler.postDelayed(timeoutRunnable, task.timeout);
            }
        }
        // A retry's configuration is already saved and is not saved or reported again.
        if (!retry) {
            saveConfig(task.ssid, config);
            // Skips onConfigured if the task has stopped running meanwhile, for example because a
            // listener in saveConfig started another connect that cancelled this one.
            if (task.callback != null && task.getState() == WiFiTask.STATE_RUNNING) {
                task.callback.onConfigured(config);
            }
        }
    }

    /**
     * Returns false without registering anything when the cipher cannot be requested or the
     * builder rejects the input; the caller then fails the task.
     */
    private boolean requestNetwork(WiFiConnectTask task) {
        NetworkRequest request;
        try {
            WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(task.ssid);
            if (task.cipher == WifiCipher.WIFI_CIPHER_WPA) {
                // A null password becomes an empty passphrase; the builder may reject it, and that
                // case lands in the catch below.
                specifier.setWpa2Passphrase(task.password == null ? "" : task.password);
            } else if (task.cipher != WifiCipher.WIFI_CIPHER_NO_PASS) {
                // WEP and unknown ciphers cannot be asked for since Android 10
                return false;
            }
            // Removing NET_CAPABILITY_INTERNET lets a network without internet access satisfy the
            // request.
            request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier.build())
                    .build();
        } catch (IllegalArgumentException e) {
            // e.g. a WPA passphrase shorter than 8 characters
            Log.w(TAG, "invalid network " + task.ssid, e);
            return false;
        }
        // Drops any earlier request first, so that only one callback is ever registered.
        releaseRequest();
        networkCallback = new WiFiNetworkCallback(connectivityManager, this);
        // The callback reads the SSID of the asked network from this object.
        networkCallback.setStatusInfo(new WiFiConnectStatusInfo(task.ssid));
        if (task.timeout > 0) {
            // With a timeout the system calls onUnavailable after that many ms; the long is cast
            // to int, so for example 30000 stays 30000.
            connectivityManager.requestNetwork(request, networkCallback, handler, (int) task.timeout);
        } else {
            connectivityManager.requestNetwork(request, networkCallback, handler);
        }
        return true;
    }

    /**
     * Result 3 for a saved network (its password is wrong), 2 for a first attempt.
     */
    private void failTask(WiFiConnectTask task) {
        // Callbacks run before finish, so currentTask still points at this task while they run.
        if (task.callback != null) {
            task.callback.onResult(task instanceof WiFiRetryTask ? WiFiConnectCallback.RESULT_RETRY_FAILED : WiFiConnectCallback.RESULT_FAILED);
        }
        // Releases the network request and sends the listeners a fresh Wi-Fi snapshot.
        onConnectFailed(task);
        // finish runs onTaskFinished, which clears currentTask and the timeout.
        task.finish();
    }

    private void succeedTask(WiFiConnectTask task) {
        if (task.callback != null) {
            task.callback.onResult(WiFiConnectCallback.RESULT_CONNECTED);
        }
        // State 2 means the asked network is connected; listeners get the security type and a
        // snapshot.
        notifyConnectState(task.ssid, 2);
        task.finish();
    }

    private void onTaskFinished(WiFiConnectTask task) {
        // Only the current task clears the shared state; an older task that finishes later leaves
        // the newer connect alone.
        if (currentTask == task) {
            currentTask = null;
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }
        }
    }

    private void cancelCurrentTask() {
        WiFiConnectTask task = currentTask;
        if (task != null) {
            releaseRequest();
            // The task's callback gets no result on cancel; finish only clears the current task.
            task.finish();
        }
    }

    private boolean ensureWifiEnabled() {
        // From Android 10, setWifiEnabled returns false for ordinary apps, so a disabled radio
        // makes callers fail.
        return wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true);
    }

    /**
     * Drops the app's network request (and so the network it brought up); true if there was one.
     */
    private boolean releaseRequest() {
        WiFiNetworkCallback callback = networkCallback;
        // The field is cleared before unregistering, so a nested call sees no request and returns
        // false.
        networkCallback = null;
        if (callback == null) {
            return false;
        }
        try {
            connectivityManager.unregisterNetworkCallback(callback);
        } catch (IllegalArgumentException ignored) {
            // already released by the system (after onUnavailable)
        }
        // Clears any process binding, so traffic goes back to the default network.
        connectivityManager.bindProcessToNetwork(null);
        return true;
    }

    private void saveConfig(String ssid, WifiConfiguration config) {
        // A later save for the same SSID overwrites the earlier configuration.
        configs.put(ssid, config);
        for (WiFiStateListener l : listeners()) {
            l.onConfigSaved(ssid, config);
        }
    }

    // ---------------------------------------------------------------- WiFiManagerListener

    @Override
    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    @Override
    public WiFiConnectTask getCurrentTask() {
        return currentTask;
    }

    /**
     * state 2: the asked network is connected; 1: another network came up; 3: a network came up with no
     * connect in progress.
     */
    @Override
    public void notifyConnectState(String ssid, int state) {
        Log.d(TAG, "connect state " + ssid + ": " + state);
        // Only configurations this engine saved are consulted; any other SSID reports UNKNOWN.
        WiFiSecurityType type = securityOf(ssid);
        // One snapshot is taken and shared, so every listener sees the same values.
        WiFiInfoState info = snapshot();
        for (WiFiStateListener l : listeners()) {
            l.onConnectStateChanged(ssid, type);
            l.onWiFiInfoUpdated(info);
        }
    }

    @Override
    public void onLinkChanged() {
        WiFiInfoState info = snapshot();
        for (WiFiStateListener l : listeners()) {
            l.onWiFiInfoUpdated(info);
        }
    }

    @Override
    public void onConnectFailed(WiFiCredentialTask task) {
        Log.d(TAG, "connect failed " + task);
        // Releasing the request here also ends a network that the request had brought up.
        releaseRequest();
        onLinkChanged();
    }

    // ---------------------------------------------------------------- WifiStatusCallback (broadcasts)

    @Override
    public void onWifiStateChanged(Intent intent) {
        onLinkChanged();
    }

    @Override
    public void onSupplicantStateChanged(Intent intent) {
        WiFiConnectTask task = currentTask;
        // Only before Android 10: from Android 10 the network callback reports failures. The
        // default of 0 applies when the broadcast carries no error extra.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && task != null
                && intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
            failTask(task);
        }
    }

    @Override
    public void onNetworkStateChanged(Intent intent) {
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        WiFiConnectTask task = currentTask;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && task != null
                && networkInfo != null && networkInfo.isConnected()) {
            WifiInfo wifiInfo = getConnectionInfo();
            // unquote leaves "<unknown ssid>" as it is, so it never equals a task's SSID.
            String ssid = wifiInfo == null ? null : WifiUtils.unquote(wifiInfo.getSSID());
            if (task.ssid.equals(ssid)) {
                succeedTask(task);
                // Returns early because succeedTask already sends the listeners a snapshot through
                // notifyConnectState.
                return;
            }
        }
        onLinkChanged();
    }

    @Override
    public void onScanResultsAvailable(Intent intent) {
        // Fires for every scan-results broadcast, including scans started elsewhere, so state
        // listeners can get results without calling startScan.
        deliverScan(WiFiScanType.SCAN_FINISHED, buildScanInfos());
    }

    // ---------------------------------------------------------------- scan

    /**
     * Starts a scan; the listener gets onStart, then the sorted networks (one per SSID, the strongest).
     */
    public void startScan(WiFiScanListener listener) {
        if (listener != null) {
            // The listener stays registered until the next deliverScan, whether from the broadcast
            // or from one of the early exits below.
            scanListeners.add(listener);
            listener.onStart();
        }
        for (WiFiStateListener l : listeners()) {
            l.onScanStart();
        }
        if (!ensureWifiEnabled()) {
            // Listeners get a null list when Wi-Fi cannot be enabled.
            deliverScan(WiFiScanType.WIFI_DISABLED, null);
            return;
        }
        // When startScan returns true, the results arrive later through onScanResultsAvailable.
        if (!wifiManager.startScan()) {
            // throttled: hand out what the last scan found
            deliverScan(WiFiScanType.SCAN_TOO_FREQUENT, buildScanInfos());
        }
    }

    private void deliverScan(WiFiScanType type, List<WiFiScanInfo> list) {
        // A copy is taken and the list cleared first, so a listener that starts a new scan inside
        // onScanResult waits for the next delivery instead of being served or breaking the loop.
        List<WiFiScanListener> waiting = new ArrayList<>(scanListeners);
        scanListeners.clear();
        for (WiFiScanListener l : waiting) {
            l.onScanResult(type.code, list);
        }
        for (WiFiStateListener l : listeners()) {
            l.onScanResult(type, list);
            // State listeners always get onScanStop right after each result, including the early
            // ones.
            l.onScanStop();
        }
    }

    private List<WiFiScanInfo> buildScanInfos() {
        List<ScanResult> results = wifiManager.getScanResults();
        // The engine's own configurations go in first, so they win over a system entry for the
        // same SSID.
        Map<String, WifiConfiguration> saved = new LinkedHashMap<>(configs);
        List<WifiConfiguration> configured = configuredNetworks();
        for (WifiConfiguration c : configured) {
            String ssid = WifiUtils.unquote(c.SSID);
            if (ssid != null && !saved.containsKey(ssid)) {
                saved.put(ssid, c);
            }
        }
        String current = currentSsid();
        WiFiConnectTask task = currentTask;
        Map<String, WiFiScanInfo> bySsid = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                // Hidden networks with an empty SSID are left out.
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                WiFiScanInfo known = bySsid.get(result.SSID);
                // Keeps the strongest result per SSID: with -70 then -55 the second replaces the
                // first, and on a tie the first stays.
                if (known != null && known.getLevel() >= result.level) {
                    continue;
                }
                WiFiScanInfo info = new WiFiScanInfo();
                info.setScanResult(result);
                info.setLevel(result.level);
                info.setWifiConfiguration(saved.get(result.SSID));
                // Connected takes precedence over connecting; any other network keeps
                // WiFiScanInfo's default connect type.
                if (result.SSID.equals(current)) {
                    info.setConnectType(ConnectState.CONNECTED.type);
                } else if (task != null && result.SSID.equals(task.ssid)) {
                    info.setConnectType(ConnectState.CONNECTING.type);
                }
                // Replacing a key keeps the SSID's first position in the LinkedHashMap.
                bySsid.put(result.SSID, info);
            }
        }
        List<WiFiScanInfo> list = new ArrayList<>(bySsid.values());
        // The order is whatever WiFiScanInfo's compareTo defines.
        Collections.sort(list);
        return list;
    }

    private List<WifiConfiguration> configuredNetworks() {
        try {
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            // Both a null list and a missing permission yield an empty list, so callers can loop
            // without checks.
            return list == null ? new ArrayList<>() : list;
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
    }

    private String currentSsid() {
        WifiInfo info = getConnectionInfo();
        // The system reports UNKNOWN_SSID when there is no connection or the SSID is hidden from
        // the app; all these cases become null.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        return WifiUtils.unquote(info.getSSID());
    }

    // ---------------------------------------------------------------- status, disconnect, remove

    private void queryStatus(WiFiStatusTask task) {
        // Started with no finish hook, because a status query never becomes currentTask.
        task.start(null);
        // Unquoting lets a quoted or a plain SSID match the plain SSIDs stored and compared here.
        String ssid = WifiUtils.unquote(task.ssid);
        int state = ConnectState.DISCONNECTED.type;
        // A connected match wins over a connect in progress; otherwise the state is DISCONNECTED
        // (0).
        if (ssid != null && ssid.equals(currentSsid())) {
            state = ConnectState.CONNECTED.type;
        } else if (currentTask != null && currentTask.ssid.equals(ssid)) {
            state = ConnectState.CONNECTING.type;
        }
        if (task.callback != null) {
            task.callback.onResult(state);
        }
        // Listeners get a fresh snapshot on every query.
        onLinkChanged();
        task.finish();
    }

    private void disconnect(WiFiDisconnectTask task) {
        task.start(null);
        if (task.callback != null) {
            task.callback.onStart();
        }
        // A cancelled connect counts as a drop even when it had no request yet.
        boolean dropped = currentTask != null;
        cancelCurrentTask();
        // The call sits to the left of ||, so it always runs; after cancelCurrentTask it usually
        // finds nothing and returns false.
        dropped = releaseRequest() || dropped;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Only before Android 10 does the engine drop the system connection itself; again the
            // call comes first so that it always runs.
            dropped = wifiManager.disconnect() || dropped;
        }
        if (task.callback != null) {
            // For example, with no connect in progress, no request and disconnect() returning
            // false, the result is 0.
            task.callback.onResult(dropped ? 1 : 0);
        }
        onLinkChanged();
        task.finish();
    }

    /**
     * Forgets a network: the configuration the engine made and any the system lets the app remove.
     */
    public void removeNetwork(String ssid, WiFiDeleteCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        String plain = WifiUtils.unquote(ssid);
        // Removing from the engine's own map alone already counts as forgotten.
        boolean removed = configs.remove(plain) != null;
        for (WifiConfiguration c : configuredNetworks()) {
            if (plain != null && plain.equals(WifiUtils.unquote(c.SSID))) {
                // The removal is on the left of ||, so every matching system entry is removed even
                // after one already succeeded.
                removed = wifiManager.removeNetwork(c.networkId) || removed;
            }
        }
        // Drops the network request only when the forgotten network is the one currently
        // connected.
        if (removed && plain != null && plain.equals(currentSsid())) {
            releaseRequest();
        }
        if (removed) {
            for (WiFiStateListener l : listeners()) {
                l.onSsidRemoved(plain);
            }
        }
        if (callback != null) {
            callback.onResult(removed ? 1 : 0);
        }
    }

    // ---------------------------------------------------------------- listeners, life cycle

    public void request(String key, WiFiStateListener listener) {
        // A second listener under the same key replaces the first.
        stateListeners.put(key, listener);
    }

    public void removeKey(String key) {
        stateListeners.remove(key);
    }

    /**
     * Stops what is in progress: waiting scans and a connect not yet through.
     */
    public void stop() {
        // Waiting scan listeners are dropped without ever getting onScanResult.
        scanListeners.clear();
        // A pending connect is cancelled and its callback gets no result.
        cancelCurrentTask();
    }

    /**
     * Stops, drops the app's network and stops listening to the system.
     */
    public void shutdown() {
        stop();
        releaseRequest();
        // Guarded so that calling shutdown twice does not unregister the receiver twice.
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Shuts down and forgets the listeners and configurations.
     */
    public void release() {
        shutdown();
        // Listeners and saved configurations are dropped only here, not in stop or shutdown.
        stateListeners.clear();
        configs.clear();
    }

    private List<WiFiStateListener> listeners() {
        // A copy, so a listener may call request or removeKey while being notified.
        return new ArrayList<>(stateListeners.values());
    }

    private WiFiSecurityType securityOf(String ssid) {
        // Looks up by the SSID as given, which matches only when it equals the plain SSID the
        // engine saved under.
        WifiConfiguration config = configs.get(ssid);
        return config == null ? WiFiSecurityType.UNKNOWN : WiFiSecurityType.of(WifiUtils.getCipher(config));
    }

    private WiFiInfoState snapshot() {
        WifiInfo info = getConnectionInfo();
        // With no connection info, the RSSI is 0 and the state is DISCONNECTED.
        return new WiFiInfoState(wifiManager.isWifiEnabled(), currentSsid(), info == null ? 0 : info.getRssi(),
                info == null ? NetworkInfo.DetailedState.DISCONNECTED : WifiInfo.getDetailedStateOf(info.getSupplicantState()));
    }
}
