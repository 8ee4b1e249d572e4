/*
 * Lists nearby WiFi networks below a scan-status header row, and lets the user connect to a
 * network, forget it or hand it to a configuration strategy. Scan results, status events and state
 * updates all go through emit into one RxJava stream. In that stream collectObject keeps the
 * latest header event and the latest network list in a map, and buildResultList turns them into
 * rows. Connect and delete callbacks change WiFiScanInfo entries in the inherited items list, then
 * updateConnectState re-emits that list. The emitter exists only once createObservable's stream is
 * subscribed, so emits before that are dropped.
 */
package app.iot.gateway;

import com.midelia.suianju.R;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding4.view.RxView;
import com.midelia.iot.vo.MqttWifiConfigVo;
import com.midelia.iot.wifi.info.WiFiScanInfo;
import com.midelia.lib.base.utils.permission.vo.PermissionListInfoVo;

import app.list.BaseViewHolder;
import app.list.GatewayBaseListFragment;

import app.eventbus.EventBus;
import app.eventbus.BaseObserver;

import app.wifi.callback.WiFiConnectCallback;
import app.wifi.callback.WiFiDeleteCallback;
import app.wifi.callback.WiFiScanListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import app.permission2.PermissionRejectCallback;

import permission.PermissionUtils;

import strategy.ActionStrategy;
import strategy.SimpleGatewayStrategy;
import strategy.TcpConfigStrategy;
import strategy.TcpSleepStrategy;
import strategy.UdpConfigStrategy;

import app.util.Logger;
import app.util.RxTransformers;

import app.wifi.DialogHelper;
import app.wifi.WifiManager2;
import app.wifi.WifiPasswordDialog;

import app.wifi.type.ConnectState;
import app.wifi.type.WifiCipher;
import app.wifi.type.WiFiScanType;

/**
 * WiFi列表界面
 */
@Route(path = "/module_iot/fragment/wifi_list")
public class WifiListFragment extends GatewayBaseListFragment {
    private static final String TAG_PASSWORD_DIALOG = "InputWiFiPasswordDialog";
    /**
     * Set by bindEmitter when the stream is subscribed, and replaced on each new subscription;
     * read by emit.
     */
    private ObservableEmitter<Object> emitter;
    /**
     * Chosen from the fragment arguments in setupRecyclerView or set through setActionStrategy;
     * while it is null, tapping a network row does nothing.
     */
    private ActionStrategy actionStrategy;
    /**
     * Result of the last successful requestMqttConfig, passed to startConfig once a connection
     * succeeds; null until such a request succeeds.
     */
    private MqttWifiConfigVo mqttConfig;


    /**
     * 扫描监听回调
     */
    private WiFiScanListener scanListener = new WiFiScanListener() {
        @Override
        public void onScanResult(int state, @Nullable List<WiFiScanInfo> result) {
            // A finished or too-frequent scan emits an event with canClick true, which re-enables
            // the scan button; other states change no status text.
            if (state == WiFiScanType.SCAN_FINISHED.code) {
                emit(new WifiEvent("扫描结束", true));
            } else if (state == WiFiScanType.SCAN_TOO_FREQUENT.code) {
                //频繁操作
                emit(new WifiEvent("扫描频繁！！！", true));
            }
            // A non-null result list is emitted whatever the state code is.
            if (null != result) {
                emit(result);

            }
        }

        @Override
        public void onStart() {
            // canClick false keeps the scan button unclickable while the scan runs.
            emit(new WifiEvent("扫描中...", false));
        }
    };


    @Override
    public Observable<List<Object>> createObservable(int currentPage) {
        // The scan starts before the stream is subscribed; any callback that arrives before
        // bindEmitter runs finds no emitter and is dropped by emit.
        WifiManager2.getInstance().startScan(scanListener);
        // Both containers are shared by every emission of this stream: map holds the newest header
        // event and the newest network list, and list is rebuilt in place each time.
        CopyOnWriteArrayList list = new CopyOnWriteArrayList<>();
        Map map = new ConcurrentHashMap<>();

        // Each emitted object becomes a full row list: a WifiEvent replaces the header, a List
        // replaces the networks, and the other half is kept from earlier emissions.
        return Observable.create(emitter -> bindEmitter(map, emitter))
                .compose(RxTransformers.ioMainTransformer())
                .map(o -> collectObject(list, map, o))
                .map(objectMap -> (List<Object>) buildResultList(list, objectMap));
    }

    private void bindEmitter(final Map map, ObservableEmitter<Object> emitter) throws Throwable {
        this.emitter = emitter;
        // Seeds an empty header event so the first built list already starts with a header row.
        map.put(WifiEvent.class.getName(), new WifiEvent());
    }

    @Override
    public void setupRecyclerView(RecyclerView rvContent) {
        rvContent.setBackgroundColor(Color.WHITE);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        if (getArguments() != null) {
            // A missing or unknown mode falls back to SimpleGatewayStrategy; with no arguments at
            // all, actionStrategy keeps whatever value it had.
            String mode = getArguments().getString("extra_key_mode", "");
            switch (mode) {
                case "tcp_config":
                    actionStrategy = new TcpConfigStrategy();
                    break;
                case "tcp_config_sleep":
                    actionStrategy = new TcpSleepStrategy();
                    break;
                case "udp_config":
                    actionStrategy = new UdpConfigStrategy();
                    break;
                case "udp_config_simple_gateway":
                    actionStrategy = new SimpleGatewayStrategy();
                    break;
                default:
                    actionStrategy = new SimpleGatewayStrategy();
                    break;
            }
        }

        //回调事件监听
        EventBus.getInstance().register(this, new BaseObserver<WifiEvent>() {
            @Override
            public void accept(WifiEvent event) throws Throwable {
                emit(event);
            }
        });
    }

    /**
     * Stores o under the key for its kind, so only the newest event and the newest list survive;
     * any other type throws, and RxJava turns that into an error that ends the stream.
     */
    public static Map collectObject(final List list, final Map map, Object o) throws Throwable {
        Logger.error(String.format("Thread.currentThread():%s,o=%s", Thread.currentThread().getName(), o));
        Logger.error(String.format("Thread.currentThread():%s,list=%s", Thread.currentThread().getName(), list));
        if (o instanceof WifiEvent) {
            map.put(WifiEvent.class.getName(), o);
        } else if (o instanceof List) {
            map.put(List.class.getName(), o);
        } else {
            throw new Throwable("数据异常！！！");
        }
        return map;
    }

    /**
     * Builds the rows as the stored header event followed by every non-WifiEvent entry of the
     * stored list. For example, header H with stored list [A, B, C] gives [H, A, B, C], and a
     * re-emitted list [E, A, B] whose first entry is some WifiEvent E gives [H, A, B], with E
     * dropped.
     */
    public static List buildResultList(final List list, Map objectMap) throws Throwable {
        // The same list object is cleared and refilled on every emission rather than replaced.
        list.clear();
        // The header may still be the empty WifiEvent seeded by bindEmitter.
        list.add(objectMap.get(WifiEvent.class.getName()));
        List objectList = (List) objectMap.get(List.class.getName());
        if (objectList != null && !objectList.isEmpty()) {
            List<Object> infoList = new ArrayList();
            for (Object info : objectList) {
                if (!(info instanceof WifiEvent)) {
                    infoList.add(info);
                }
            }
            list.addAll(infoList);
        }
        Logger.error(String.format("Thread.currentThread():%s,list2=%s", Thread.currentThread().getName(), list));
        return list;
    }

    public void emit(Object obj) {
        // Reads the field once, so the null check and onNext use the same emitter; with no
        // subscriber yet, the object is silently dropped.
        ObservableEmitter<Object> e = emitter;
        if (e != null) {
            e.onNext(obj);
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(View view, int viewType) {
        // Type 0 gets the scan button holder; any other type gets a network row.
        return viewType == 0 ? new ScanButtonHolder(view) : new WifiItemHolder(view);
    }

    @Override
    public int getItemViewType(int viewType) {
        // Argument 0 maps to 0 and every other value to 1, matching the split in
        // onCreateViewHolder and getLayoutId.
        return viewType == 0 ? 0 : 1;
    }

    @Override
    public int getLayoutId(int viewType) {
        // The layout is chosen with the same 0-versus-other split as the holder.
        return viewType == 0 ? R.layout.item_wifi_scan_button : R.layout.item_wifi_info;
    }

    /**
     * 按钮ViewHolder
     */
    public class ScanButtonHolder extends BaseViewHolder<WifiEvent> {
        private Button scanButton;
        private TextView scanTip;

        private ScanButtonHolder(View itemView) {
            super(itemView);
            this.scanButton = findView(R.id.btn_scan);
            this.scanTip = findView(R.id.tv_scan_tip);
            // throttleFirst passes the first click and ignores further clicks for the next 500 ms,
            // so rapid taps start only one permission request and scan.
            RxView.clicks(this.scanButton).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Unit>() {
                @Override
                public void accept(Unit unit) throws Throwable {
                    retryPermissionRequest();
                }
            }).subscribe();
        }

        @Override
        public void bind(final WifiEvent data) {
            super.bind(data);
            scanButton.setText("扫描");
            // Events emitted when a scan, an mqtt request or a delete starts carry canClick false,
            // so the button stays unclickable until an event with true is bound.
            scanButton.setClickable(data.isCanClick());
            scanTip.setText(data.getText());
        }

        /**
         * 请求权限
         */
        private void retryPermissionRequest() {
            requestLocationPermission();
        }
    }

    /**
     * WiFi扫描权限申请
     */
    private void requestLocationPermission() {
        final String[] permissionList;
        // Fine and coarse location are requested together; the scan restarts only once they are
        // granted.
        permissionList = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };

        //校验权限
        PermissionUtils.request(getActivity(), "permission", new PermissionRejectCallback() {
            @Override
            public void onRejected(PermissionListInfoVo denied) {
                showToast("未授权权限，请打开定位！！！");
            }

            @Override
            public void onGranted() {
                showToast("允许了权限!");
                // Restarts the scan with the same listener, so its results reach the stream that
                // createObservable already bound.
                WifiManager2.getInstance().startScan(scanListener);
            }

            @Override
            public void onCancel() {

            }
        }, permissionList);
    }

    /**
     * WiFi item holder
     */
    public class WifiItemHolder extends BaseViewHolder<WiFiScanInfo> {
        public ImageView ivConnected;
        public ProgressBar pbLoading;
        public TextView tvWiFiName;
        public ImageView ivSignal;
        public ImageView ivLock;

        public WifiItemHolder(View itemView) {
            super(itemView);
            this.ivConnected = findView(R.id.iv_connected);
            this.pbLoading = findView(R.id.pb_loading);
            this.tvWiFiName = findView(R.id.tv_wifi_name);
            this.ivSignal = findView(R.id.iv_signal);
            this.ivLock = findView(R.id.iv_lock);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != actionStrategy) {
                        emit(new WifiEvent("请求mqtt配置。。。", false));
                        // The strategy's config request must succeed before any connection starts;
                        // the config is stored in mqttConfig before connectWifi, so a later
                        // successful connection can pass it to startConfig.
                        actionStrategy.requestMqttConfig().observeOn(AndroidSchedulers.mainThread()).compose(RxTransformers.bindFragment(WifiListFragment.this)).doOnNext(vo -> {
                            emit(new WifiEvent("请求mqtt配置成功", true));
                            mqttConfig = vo;
                            // data is the item last bound to this holder, so the tap acts on the
                            // network this row currently shows.
                            connectWifi((WiFiScanInfo) data);
                        }).subscribe(vo -> {
                        }, e -> {
                            // On failure the header shows the error with the button re-enabled,
                            // and no connection is attempted.
                            emit(new WifiEvent("请求mqtt配置失败", true));
                        });
                    }
                }
            });
            // Returning true consumes the long press, so the click listener does not also fire.
            itemView.setOnLongClickListener(view -> {
                confirmDelete((WiFiScanInfo) data);
                return true;
            });
        }

        @Override
        public void bind(WiFiScanInfo item) {
            super.bind(item);
            // A saved configuration that is not connected gets the "（已保存）" suffix; connected or
            // unsaved networks show the plain SSID.
            if (item.getConfiguration() != null) {
                if (item.getConnectType() == ConnectState.CONNECTED.type) {
                    tvWiFiName.setText(item.getScanResult().SSID);
                } else {
                    tvWiFiName.setText(String.format("%s（已保存）", item.getScanResult().SSID));
                }
            } else {
                tvWiFiName.setText(item.getScanResult().SSID);
            }
            // Only networks whose cipher is WIFI_CIPHER_NO_PASS hide the lock icon.
            boolean isOpenNetwork = WifiCipher.WIFI_CIPHER_NO_PASS == item.getCipherType();
            if (isOpenNetwork) {
                ivLock.setVisibility(View.GONE);
            } else {
                ivLock.setVisibility(View.VISIBLE);
            }

            // Connected shows the check icon, connecting shows the spinner, and any other state
            // hides both.
            if (item.getConnectType() == ConnectState.CONNECTED.type) {
                ivConnected.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.INVISIBLE);
            } else if (item.getConnectType() == ConnectState.CONNECTING.type) {
                ivConnected.setVisibility(View.INVISIBLE);
                pbLoading.setVisibility(View.VISIBLE);
            } else {
                ivConnected.setVisibility(View.INVISIBLE);
                pbLoading.setVisibility(View.INVISIBLE);
            }
            // The scan level is in dBm; of its four bars, 1 to 3 each have an icon and 0 shows the
            // no-signal icon.
            switch (android.net.wifi.WifiManager.calculateSignalLevel(item.getLevel(), 4)) {
                case 1:
                    ivSignal.setImageResource(R.drawable.ic_wifi_signal_1);
                    break;
                case 2:
                    ivSignal.setImageResource(R.drawable.ic_wifi_signal_2);
                    break;
                case 3:
                    ivSignal.setImageResource(R.drawable.ic_wifi_signal_3);
                    break;
                default:
                    ivSignal.setImageResource(R.drawable.ic_wifi_signal_none);
                    break;
            }
        }


    }


    /**
     * 连接WiFi
     *
     * @param info 要连接的wifi
     */
    private void connectWifi(WiFiScanInfo info) {
        // Tapping the network that is already connected does nothing beyond the mqtt request that
        // ran before this call.
        if (info.getConnectType() == ConnectState.CONNECTED.type) {
            return;
        }

        // A saved configuration is reused without asking for a password; an unsaved network goes
        // through showConnectDialog with type 0, the first attempt.
        if (info.getConfiguration() != null) {
            //已有保存网络配置，直接连接
            WifiManager2.getInstance().connectSaved(info.getConfiguration(), createConnectCallback(info));
        } else {
            //未保存网络配置
            showConnectDialog(info, 0);
        }

    }

    /**
     * 开放网络直接连接，否则弹出密码输入框
     *
     * @param scanInfo 当前扫描wifi
     * @param type     连接类型
     */
    public void showConnectDialog(WiFiScanInfo scanInfo, int type) {
        // Open networks connect at once with an empty password. Secured ones open the password
        // dialog, which gets the scan info and the type: 0 on the first attempt, 1 after
        // RESULT_RETRY_FAILED.
        if (WifiCipher.WIFI_CIPHER_NO_PASS == scanInfo.getCipherType()) {
            WifiManager2.getInstance().connect(scanInfo.getScanResult().SSID,
                    WifiCipher.WIFI_CIPHER_NO_PASS,
                    "",
                    createConnectCallback(scanInfo));
        } else {
            WifiPasswordDialog dialog = new WifiPasswordDialog();
            Bundle args = new Bundle();
            args.putParcelable("info", scanInfo);
            args.putInt("connectType", type);
            dialog.setArguments(args);
            // The tag lets notifyDialogState and dismissPasswordDialog find this dialog later.
            dialog.show(getChildFragmentManager(), TAG_PASSWORD_DIALOG);
            // The callback is attached after show and is bound to the same scanInfo as the dialog
            // arguments.
            dialog.setConnectCallback(createConnectCallback(scanInfo));
        }
    }

    /**
     * 删除WiFi
     *
     * @param scanInfo 要删除的wifi
     */
    public void confirmDelete(final WiFiScanInfo scanInfo) {
        // Only saved networks that are not connected can be forgotten; for any other network the
        // long press does nothing.
        if (scanInfo.getConfiguration() == null || scanInfo.getConnectType() == ConnectState.CONNECTED.type) {
            return;
        }
        String title = String.format("确定要删除\"%s\"吗？", scanInfo.getScanResult().SSID);
        DialogHelper.showConfirmDialog(getActivity(),
                title,
                "删除后需要重新输入密码",
                view -> deleteWifi(scanInfo, view));
    }

    /**
     * 删除WiFi
     */
    private void deleteWifi(final WiFiScanInfo scanInfo, View view) {
        // Removal is keyed by SSID, and the delete callback reports the result for that same SSID.
        WifiManager2.getInstance().removeNetwork(scanInfo.getScanResult().SSID, createDeleteCallback(scanInfo.getScanResult().SSID));
    }

    /**
     * 连接回调
     *
     * @param scanInfo 当前扫描wifi
     */
    public WiFiConnectCallback createConnectCallback(final WiFiScanInfo scanInfo) {
        // Each callback is tied to one scanInfo; its state changes redraw the list through
        // updateConnectState and update the password dialog if it is visible.
        return new WiFiConnectCallback() {
            @Override
            public void onStart() {
                emit(new WifiEvent(String.format("%s连接中...", scanInfo.getScanResult().SSID), true));
                updateConnectState(scanInfo.getScanResult().SSID, ConnectState.CONNECTING);
                notifyDialogState(NetworkInfo.DetailedState.CONNECTING);

            }

            @Override
            public void onConfigured(WifiConfiguration config) {
                // Attaches the new configuration to the first entry with the same non-empty SSID,
                // so later taps use connectSaved, bind shows the network as saved, and
                // confirmDelete allows forgetting it.
                List<?> resultList = items;
                for (Object scanInfoObj : resultList) {
                    if (!(scanInfoObj instanceof WiFiScanInfo)) {
                        continue;
                    }
                    WiFiScanInfo localScanInfo = (WiFiScanInfo) scanInfoObj;
                    if (!TextUtils.isEmpty(scanInfo.getScanResult().SSID) && scanInfo.getScanResult().SSID.equals(localScanInfo.getScanResult().SSID)) {
                        localScanInfo.setConfiguration(config);
                        break;
                    }
                }

                updateConnectState(scanInfo.getScanResult().SSID, ConnectState.CONNECTING);
                notifyDialogState(NetworkInfo.DetailedState.CONNECTING);

            }

            @Override
            public void onResult(int state) {
                if (WiFiConnectCallback.RESULT_CONNECTED == state) {
                    emit(new WifiEvent(String.format("%s已连接", scanInfo.getScanResult().SSID), true));
                    updateConnectState(scanInfo.getScanResult().SSID, ConnectState.CONNECTED);
                    notifyDialogState(NetworkInfo.DetailedState.CONNECTED);
                    // The strategy gets the connected network, the first other entry in list order
                    // whose SSID differs, and the stored mqttConfig. For items [A, B, C] with A
                    // connected, B is passed; for items [A] alone, startConfig is not called.
                    if (null != actionStrategy) {
                        List<?> resultList = items;
                        for (Object scanInfoObj : resultList) {
                            if (!(scanInfoObj instanceof WiFiScanInfo)) {
                                continue;
                            }
                            WiFiScanInfo localscaninfo = (WiFiScanInfo) scanInfoObj;
                            if (!localscaninfo.getScanResult().SSID.equals(scanInfo.getScanResult().SSID)) {
                                Logger.error("当前的wifi:" + scanInfo.getScanResult());
                                Logger.error("准备的wifi:" + localscaninfo.getScanResult());
                                actionStrategy.startConfig(getActivity(), scanInfo, localscaninfo, mqttConfig);
                                break;
                            }
                        }
                    }
                } else {
                    // The failure text includes the raw numeric state.
                    emit(new WifiEvent(String.format("%s连接失败，%s", scanInfo.getScanResult().SSID, state), true));
                    updateConnectState(scanInfo.getScanResult().SSID, ConnectState.DISCONNECTED);
                    notifyDialogState(NetworkInfo.DetailedState.DISCONNECTED);
                    // Only RESULT_RETRY_FAILED reopens the dialog, with type 1; other failures
                    // just mark the network disconnected.
                    if (WiFiConnectCallback.RESULT_RETRY_FAILED == state) {
                        showConnectDialog(scanInfo, 1);
                    }
                }
            }
        };
    }

    /**
     * 删除回调
     *
     * @param ssid 当前扫描wifi name
     */
    public WiFiDeleteCallback createDeleteCallback(final String ssid) {
        return new WiFiDeleteCallback() {
            @Override
            public void onStart() {
                emit(new WifiEvent(String.format("%s准备删除。。。", ssid), false));
            }

            @Override
            public void onResult(int state) {
                // A state of 0 means removal failed and leads the user to the system settings
                // prompt; any other value counts as success.
                if (state == 0) {
                    emit(new WifiEvent(String.format("%s删除失败！", ssid), true));
                    showForgetNetworkDialog();
                } else {
                    emit(new WifiEvent(String.format("%s删除成功!", ssid), true));
                    List<?> resultList = items;
                    for (Object scanInfoObj : resultList) {
                        if (!(scanInfoObj instanceof WiFiScanInfo)) {
                            continue;
                        }
                        WiFiScanInfo info = (WiFiScanInfo) scanInfoObj;
                        // Clearing the configuration makes the row unsaved again, so the next tap
                        // asks for a password instead of calling connectSaved.
                        if (!TextUtils.isEmpty(ssid) && ssid.equals(info.getScanResult().SSID)) {
                            info.setConfiguration(null);
                            break;
                        }
                    }
                    updateConnectState(ssid, ConnectState.DISCONNECTED);
                }

            }
        };
    }

    /**
     * 关闭密码输入框
     */
    public void dismissPasswordDialog() {
        Fragment dialogFragment = getChildFragmentManager().findFragmentByTag(TAG_PASSWORD_DIALOG);
        // Acts only on a visible dialog found by the tag used in showConnectDialog; otherwise
        // nothing happens.
        if (dialogFragment != null && dialogFragment.isVisible() &&
                dialogFragment instanceof WifiPasswordDialog) {
            WifiPasswordDialog dialog = (WifiPasswordDialog) dialogFragment;
            dialog.dismiss();
        }
    }

    /**
     * 通知密码框连接状态改变
     */
    public void notifyDialogState(NetworkInfo.DetailedState state) {
        Fragment dialogFragment = getChildFragmentManager().findFragmentByTag(TAG_PASSWORD_DIALOG);
        // A hidden or absent dialog misses the state change; nothing is kept to deliver later.
        if (dialogFragment != null && dialogFragment.isVisible() &&
                dialogFragment instanceof WifiPasswordDialog) {
            WifiPasswordDialog dialog = (WifiPasswordDialog) dialogFragment;
            dialog.onConnectionStateChanged(state);
        }
    }

    /**
     * 提示用户需要到系统设置取消网络配置
     */
    public void showForgetNetworkDialog() {
        //无法删除网络
        dismissPasswordDialog();
        // The password dialog is closed first, then the prompt offers to open the system WiFi
        // settings.
        DialogHelper.showConfirmDialog(getActivity(),
                "无法忘记网络",
                "由于系统限制，需要到系统设置->WiFi/WLAN中忘记网络",
                view -> openWifiSettings(view));
    }

    /**
     * 打开系统WiFi设置
     */
    private void openWifiSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 更新扫描列表中相应wiFi的连接状态
     *
     * @param ssid            SSID
     * @param connectionState 连接状态
     */
    public void updateConnectState(String ssid, ConnectState connectionState) {
        // An empty SSID leaves every state as it is and emits nothing.
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        List<?> resultList = items;
        // Entries matching the SSID get the new state and every other scanned network is reset to
        // DISCONNECTED, so at most one SSID shows as connecting or connected.
        for (Object item : resultList) {
            if (item instanceof WiFiScanInfo) {
                WiFiScanInfo info = (WiFiScanInfo) item;
                if (!TextUtils.isEmpty(ssid) && ssid.equals(info.getScanResult().SSID)) {
                    info.setConnectType(connectionState.type);
                } else {
                    info.setConnectType(ConnectState.DISCONNECTED.type);
                }
            }
        }
        // Re-emits the changed items list; collectObject stores it as the network list, and
        // buildResultList drops any WifiEvent in it before the rows are rebuilt.
        emit(resultList);
    }

    /**
     * setupRecyclerView overwrites this value whenever the fragment has arguments, so a strategy
     * set before then survives only when there are no arguments.
     */
    public void setActionStrategy(ActionStrategy actionStrategy) {
        this.actionStrategy = actionStrategy;
    }

}
