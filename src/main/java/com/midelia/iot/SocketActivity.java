/*
 * Collects a gateway address, port, SSID and password, and hands each button press to a presenter
 * chosen from the launch mode. start packs two WiFiScanInfo values, an MqttWifiConfigVo and the
 * mode into the Intent. createPresenter reads the mode and builds either WifiConfigPresenter or
 * GatewayActivatePresenter, each given that Intent. The presenter drives the screen through the
 * WifiConnectView callbacks: toggling buttons, filling the SSID, appending timestamped log lines,
 * showing the gateway dialog and opening the QR scanner. The IP field is prefilled from the DHCP
 * server address of the current Wi-Fi.
 */
package com.midelia.iot;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;

import com.midelia.suianju.R;
import app.util.DateUtil;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.RxTransformers;

import app.iot.gateway.ModifyGatewayFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jakewharton.rxbinding4.view.RxView;
import com.midelia.iot.vo.MqttWifiConfigVo;
import com.midelia.iot.wifi.info.WiFiScanInfo;
import com.midelia.lib.base.mvp.AbstractMvpActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import netconfig.GatewayActivatePresenter;
import netconfig.WifiConfigPresenter;
import netconfig.WifiConnectPresenter;

public class SocketActivity extends AbstractMvpActivity<WifiConnectPresenter> implements WifiConnectPresenter.WifiConnectView {

    /**
     * Extra keys used by start; EXTRA_KEY_DATA's value is also the key read from the QR scanner
     * result and the dialog's argument key.
     */
    public static final String EXTRA_KEY_DATA = "extra_key_data";
    public static final String EXTRA_KEY_SUB_DATA = "extra_key_sub_data";
    public static final String EXTRA_KEY_SUB_DATA2 = "extra_key_sub_data2";

    public static final String EXTRA_KEY_MODE = "extra_key_mode";

    private EditText ipAddressEdit;
    private EditText portEdit;
    private EditText ssidEdit;
    private EditText passwordEdit;

    private EditText qrContentEdit;
    private EditText serialNumberEdit;

    private NestedScrollView scrollView;
    private Button submitButton;
    private Button qrScanButton;
    private Button simpleGatewayButton;
    private Button cancelButton;
    private TextView logView;

    /**
     * Whole log history; showMessage appends to it on the caller's thread and showLog renders all
     * of it each time.
     */
    private StringBuilder logBuilder = new StringBuilder();

    /**
     * Mode strings that createPresenter switches on.
     */
    public @interface ConfigMode {
        String TCP_CONFIG = "tcp_config";
        String UDP_CONFIG = "udp_config";
        String TCP_CONFIG_SLEEP = "tcp_config_sleep";
        String UDP_CONFIG_SIMPLE_GATEWAY = "udp_config_simple_gateway";
    }

    private void bindClickListener(View view) {
        // throttleFirst passes a click and drops others within 500 ms: clicks at 0, 200 and 600 ms
        // reach handleClick for the first and third; errors thrown there are logged by doOnError.
        RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(RxTransformers.loadingTransformer(this))
                .compose(RxTransformers.mainTransformer())
                .doOnNext(val -> handleClick(view, val))
                .doOnError(Logger::debug)
                .subscribe();
    }


    private void handleClick(final View view, Unit val) throws Throwable {
        if (view == submitButton) {
            // Fields are trimmed only for this check, so a whitespace-only field counts as empty
            // and shows a toast.
            boolean isEmpty = (TextUtils.isEmpty(ipAddressEdit.getText().toString().trim())
                    || TextUtils.isEmpty(portEdit.getText().toString().trim())
                    || TextUtils.isEmpty(ssidEdit.getText().toString().trim())
                    || TextUtils.isEmpty(passwordEdit.getText().toString().trim()));

            if (!isEmpty) {
                // The SSID is passed untrimmed, while password, IP and port are trimmed.
                String ssid = ssidEdit.getText().toString();
                String password = passwordEdit.getText().toString().trim();

                String ip = ipAddressEdit.getText().toString().trim();
                String port = portEdit.getText().toString().trim();

                presenter.connect(ssid, password, ip, port);
            } else {
                showToast("参数不能为空！！");
            }
        } else if (view == qrScanButton) {
            presenter.connectToWifi();
        } else if (view == cancelButton) {
            presenter.onConnectFailed();
        } else if (view == simpleGatewayButton) {
            presenter.finishSetup();
        } else {
            // Any other bound view shows an unsupported-action toast.
            showToast("暂不支持");
        }
    }

    private void scrollLogToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void showLog(String str) throws Throwable {
        // Renders the whole accumulated builder, not just the newest line; scrolling is posted so
        // it runs after the new text is laid out.
        logView.setText(logBuilder.toString());
        scrollView.post(this::scrollLogToBottom);
    }

    /**
     * mode should be one of the ConfigMode strings, since createPresenter switches on it.
     */
    public static void start(Context context, WiFiScanInfo currentConnectInfo, WiFiScanInfo readyConnectInfo, MqttWifiConfigVo data, String mode) {
        Intent intent = new Intent(context, SocketActivity.class);
        intent.putExtra(EXTRA_KEY_DATA, currentConnectInfo);
        intent.putExtra(EXTRA_KEY_SUB_DATA, readyConnectInfo);
        intent.putExtra(EXTRA_KEY_SUB_DATA2, data);
        intent.putExtra(EXTRA_KEY_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    public void setNextEnabled(boolean isNext) {
        submitButton.setVisibility(isNext ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRetryEnabled(boolean isRetry) {
        simpleGatewayButton.setVisibility(isRetry ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMqttConfig(MqttWifiConfigVo vo) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String modifyGatewayPath = "/module_iot/fragment/dialog/modify_gateway";
        ModifyGatewayFragment fragment = (ModifyGatewayFragment) fragmentManager.findFragmentByTag(modifyGatewayPath);
        // An existing dialog receives a fresh argument Bundle carrying vo; otherwise ARouter
        // builds a new one with vo under EXTRA_KEY_DATA.
        if (fragment == null) {
            fragment = (ModifyGatewayFragment) ARouter.getInstance().build(modifyGatewayPath)
                    .withParcelable(EXTRA_KEY_DATA, vo)
                    .navigation();
        } else {
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_KEY_DATA, vo);
            fragment.setArguments(args);
        }
        // The route path also serves as the fragment tag, which the lookup above relies on. A
        // dialog still shown is not shown again.
        if (!fragment.isAdded()) {
            fragment.show(getSupportFragmentManager(), modifyGatewayPath);
        }

    }

    @Override
    public void closePage() {
        // Opens the QR scanner with request code 200; the scanned text comes back through
        // onActivityResult.
        ARouter.getInstance().build("/module_base/activity/qr_code").navigation(SocketActivity.this, 200);
    }

    @Override
    public void showSsid(String ssid) {
        ssidEdit.setText(ssid);
    }

    @Override
    public void setCancelEnabled(boolean isCancel) {
        // Shows or hides the serial-number field, whose trimmed text getPassword returns.
        serialNumberEdit.setVisibility(isCancel ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getSsid() {
        // Returns the trimmed QR content field, not ssidEdit.
        return qrContentEdit.getText().toString().trim();
    }

    @Override
    public void initContent(@Nullable Bundle savedInstanceState) {
        // Views must be found before bindClickListener subscribes and before handleClick reads
        // them.
        setContentView(R.layout.activity_socket);
        ipAddressEdit = findViewById(R.id.et_ip_address);
        portEdit = findViewById(R.id.et_port);
        ssidEdit = findViewById(R.id.et_ssid);
        passwordEdit = findViewById(R.id.et_password);

        qrContentEdit = findViewById(R.id.et_qr_content);
        serialNumberEdit = findViewById(R.id.et_serial_number);

        scrollView = findViewById(R.id.scroll_view);
        logView = findViewById(R.id.tv_log);

        submitButton = findViewById(R.id.btn_submit);
        qrScanButton = findViewById(R.id.btn_qr_scan);
        cancelButton = findViewById(R.id.btn_cancel);

        simpleGatewayButton = findViewById(R.id.btn_simple_gateway);

        presenter.resetConnectState();

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // serverAddress is the DHCP server's address as an int; it goes through intToIp and fills
        // the IP field.
        int ip = dhcpInfo.serverAddress;
        String localGatewayAddress = NetworkUtils.getInstance().intToIp(ip);
        ipAddressEdit.setText(localGatewayAddress);

        bindClickListener(submitButton);
        bindClickListener(qrScanButton);
        bindClickListener(simpleGatewayButton);
        bindClickListener(cancelButton);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, against 200; the request code is ignored.
        if (resultCode == 200) {
            if (data != null) {
                String code = data.getStringExtra("extra_key_data");
                qrContentEdit.setText(code);
            }
        }
    }

    @Override
    public String getPassword() {
        return serialNumberEdit.getText().toString().trim();
    }

    @Override
    public void showMessage(String str) {
        // Each entry is a newline, the time in brackets down to milliseconds, a colon, then the
        // message.
        logBuilder.append("\n");
        logBuilder.append("[");
        logBuilder.append(DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss:SSS"));
        logBuilder.append("]");
        logBuilder.append(":");
        logBuilder.append(str);

        // The append above runs on the calling thread; the Observable hops to the main thread so
        // showLog can touch views.
        Observable.just(str)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::showLog)
                .doOnError(Logger::debug)
                .subscribe();
    }

    @Override
    public WifiConnectPresenter createPresenter() {
        // A null mode makes the String switch throw NullPointerException, so start must always
        // supply one.
        String mode = getIntent().getStringExtra(EXTRA_KEY_MODE);
        switch (mode) {
            case ConfigMode.UDP_CONFIG:
                return new GatewayActivatePresenter(this, getIntent());
            case ConfigMode.TCP_CONFIG_SLEEP:
            case ConfigMode.TCP_CONFIG:
                return new WifiConfigPresenter(this, getIntent());
            case ConfigMode.UDP_CONFIG_SIMPLE_GATEWAY:
                return new GatewayActivatePresenter(this, getIntent());
        }
        // Unknown modes get a GatewayActivatePresenter, as both UDP modes do; only TCP_CONFIG and
        // TCP_CONFIG_SLEEP use WifiConfigPresenter.
        return new GatewayActivatePresenter(this, getIntent());
    }
}
