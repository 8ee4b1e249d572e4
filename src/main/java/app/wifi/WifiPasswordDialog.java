/*
 * Dialog fragment that asks for the password of a scanned network and starts the connection
 * through WifiManager2. onViewCreated reads the "info" and "connectType" arguments, binds the
 * views and routes each text change to updateButtonState. updateButtonState shows the clear button
 * for any text and enables Connect only for a trimmed password of at least 8 characters. A Connect
 * click sets the connecting flag and hands the trimmed password and the callback from
 * setConnectCallback to the manager. onConnectionStateChanged, called from outside, shows
 * progress, clears the flag and closes the dialog on success or on any unhandled state.
 */
package app.wifi;

import android.app.Dialog;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midelia.iot.wifi.info.WiFiScanInfo;

import base.BaseDialog;

import app.wifi.callback.WiFiConnectCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midelia.suianju.R;

import app.util.Logger;

/**
 * 输入WiFi密码的对话框
 * 通过arguments传入"info"({@link WiFiScanInfo})和"connectType"
 */
public class WifiPasswordDialog extends BaseDialog {
    public EditText passwordInput;
    public ImageView clearButton;
    public TextView titleView;
    public TextView connectButton;
    public TextView statusView;

    /**
     * 连接时的配置
     */
    private WiFiScanInfo wifiInfo;
    private WiFiConnectCallback actionListener;
    /**
     * True from a Connect click until onConnectionStateChanged reports a state other than
     * CONNECTING; while true the Connect button stays disabled.
     */
    private boolean connecting = false;
    /**
     * A value of 1 turns the title into "修改" followed by the SSID; any other value, including the
     * default 0, shows the SSID alone.
     */
    private int connectType;

    public static void onPasswordChanged(WifiPasswordDialog dialog) {
        dialog.updateButtonState();
    }

    /**
     * 以dp为单位转换为px
     *
     * @param dp 要转换的值
     * @return 返回相应的px值
     */
    private int dpToPx(Context context, int dp) {
        // Without a context the value is returned unscaled.
        if (null == context) {
            return dp;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 280 dp at density 2.0 gives 560.5, which is
        // truncated to 560.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 判断密码是否为空
     *
     * @param password 密码
     * @return null或""返回true
     */
    private boolean isPasswordEmpty(String password) {
        return TextUtils.isEmpty(password);
    }

    /**
     * 判断密码是否有效
     *
     * @param password 密码
     * @return 非空且长度不少于8位时返回true
     */
    private boolean isPasswordValid(String password) {
        if (isPasswordEmpty(password)) {
            return false;
        } else {
            // Length is counted on the already trimmed text, so "1234567" fails and "12345678"
            // passes.
            return password.length() >= 8;
        }
    }

    private void showKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Exceptions are only printed, so a missing input service leaves the dialog usable
            // without a keyboard.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearPassword(View view) {
        passwordInput.setText(null);
    }

    /**
     * 取消
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * 连接
     */
    private void onConnectClick(View view) {
        // Repeat clicks during a running attempt are ignored.
        if (connecting) {
            return;
        }
        connecting = true;

        Logger.error("mInfo.scanResult:" + wifiInfo.getScanResult());

        // The callback is null if setConnectCallback was never called; connectWithListener accepts
        // null.
        WifiManager2.getInstance().connectWithListener(wifiInfo.getScanResult().SSID,
                wifiInfo.getWifiCipher(),
                passwordInput.getText().toString().trim(), actionListener);

        // Disables the button at once; later text edits keep it disabled because updateButtonState
        // also checks connecting.
        connectButton.setEnabled(!connecting);
    }

    /**
     * 更新连接按钮状态
     */
    private void updateButtonState() {
        // Trimming means a password of only spaces counts as empty and hides the clear button.
        String password = passwordInput.getText().toString().trim();
        // 清除按钮显示状态
        clearButton.setVisibility(isPasswordEmpty(password) ? View.GONE : View.VISIBLE);
        // 连接按钮可以显示状态
        connectButton.setEnabled(!connecting && isPasswordValid(password));
    }

    /**
     * 连接状态变化回调
     *
     * @param state 状态
     */
    public void onConnectionStateChanged(NetworkInfo.DetailedState state) {
        switch (state) {
            case CONNECTING:
                // The connecting flag stays set, so the button remains disabled while the attempt
                // runs.
                statusView.setText("连接中...");
                statusView.setVisibility(View.VISIBLE);
                break;
            case DISCONNECTED: {
                // The flag must be cleared before updateButtonState so the button can be
                // re-enabled for a retry.
                connecting = false;
                updateButtonState();
                statusView.setText("连接失败");
                statusView.setVisibility(View.VISIBLE);
            }
            break;
            // 连接成功
            case CONNECTED: {
                connecting = false;
                statusView.setText("连接成功");
                statusView.setVisibility(View.VISIBLE);
                dismiss();
            }
            break;
            default:
                // Any other state ends the attempt and closes the dialog, hiding the status text.
                connecting = false;
                statusView.setVisibility(View.GONE);
                dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title bar is removed before inflation; the layout supplies its own title view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.page_password_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);// 点击外部取消.

        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The window is centered with a fixed 280 dp width and a height that fits its content.
            params.width = dpToPx(getContext(), 280);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 获取参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            wifiInfo = arguments.getParcelable("info");
            connectType = arguments.getInt("connectType", 0);
        }
        // Without scan info no view is bound, so the dialog closes before any view lookup.
        if (wifiInfo == null) {
            dismiss();
            return;
        }

        titleView = view.findViewById(R.id.title_text);
        passwordInput = view.findViewById(R.id.password_input);
        connectButton = view.findViewById(R.id.connect_button);
        clearButton = view.findViewById(R.id.clear_button);
        statusView = view.findViewById(R.id.status_text);

        if (connectType == 1) {
            titleView.setText(String.format("修改%s", wifiInfo.getScanResult().SSID));
        } else {
            titleView.setText(wifiInfo.getScanResult().SSID);
        }
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onPasswordChanged(WifiPasswordDialog.this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        passwordInput.requestFocus();
        // The keyboard toggle is posted to the input's queue so it runs after setup and the focus
        // request have finished.
        passwordInput.post(() -> {
            showKeyboard();
        });

        // 清除密码
        clearButton.setOnClickListener(view1 -> clearPassword(view1));

        view.findViewById(R.id.cancel_button).setOnClickListener(view1 -> onCancelClick(view1));

        view.findViewById(R.id.connect_button).setOnClickListener(view1 -> onConnectClick(view1));
    }

    public void setConnectCallback(WiFiConnectCallback actionListener) {
        this.actionListener = actionListener;
    }
}
