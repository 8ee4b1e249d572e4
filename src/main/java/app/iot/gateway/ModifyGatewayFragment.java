/*
 * A dialog for one gateway, which it gets as an MqttWifiConfigVo under "extra_key_data". Once the
 * view is created, it styles the controls, shows an initial online status and wires three
 * throttled buttons. One activates the gateway, one sends a typed command a typed number of times,
 * and one enables register mode. Each button calls the IoT API, reports the outcome by toast and
 * resubscribes after an error. A 10-second poll then replaces the status with the server's answer
 * until the dialog's lifecycle ends. If the dialog has no arguments, it shows an error toast and
 * dismisses itself.
 */
package app.iot.gateway;

import com.midelia.suianju.R;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding4.view.RxView;
import com.midelia.iot.vo.MqttWifiConfigVo;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import base.BaseDialog;

import api.ApiClient;

import model.FindByGatewayIdVo;

import net.ResultTransformers;

import app.util.DrawableUtils;
import app.util.ToastUtils;
import app.util.DensityUtils;
import app.util.Logger;
import app.util.SafeParser;
import app.util.RxTransformers;

import kotlin.Unit;

@Route(path = "/module_iot/fragment/dialog/modify_gateway")
public class ModifyGatewayFragment extends BaseDialog {
    /**
     * These view references are set only in onViewCreated, and the helper methods read them, so
     * those methods may run only after that.
     */
    private Button enableRegisterButton;
    private EditText macInput;
    private EditText countInput;
    private EditText gatewayIdInput;
    private Button saveButton;
    private TextView statusText;
    private Button sendControlButton;


    // Colors only the part after the status label.
    private void showStatus(String gatewayId, boolean isOnLine) {
        String fullMessage = String.format("网关id：%s,状态：%s", gatewayId, isOnLine ? "在线" : "离线");
        SpannableString spannableString = new SpannableString(fullMessage);
        // Adding 3 skips the three characters of the label itself. For an id "g1", the message has
        // 13 characters, the label starts at index 8, so the colored span covers indexes 11 to 12,
        // the two-character state word.
        int startIndex = fullMessage.indexOf("状态：") + 3;
        // The span runs to the end of the message.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(isOnLine ? R.color.textOnLine : R.color.textOffLine)), startIndex, fullMessage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        statusText.setText(spannableString);
    }

    private ObservableSource modifyGateway(String gatewayId, final Long tick) throws Throwable {
        // Sends the text typed in the gatewayId field as the command for the gateway id given in
        // the arguments; the tick value is ignored.
        return ApiClient.getInstance().getIotApi().sendCmdToLovo(gatewayIdInput.getText().toString().trim(), gatewayId);
    }

    private ObservableSource bindGateway(final String gatewayId, final String mac, Unit v) throws Throwable {
        // Arguments go in this order: the mac from the dialog arguments, the gateway id, then the
        // mac currently typed in the field. The click's Unit is not used.
        return ApiClient.getInstance().getIotApi().activateGateway(mac, gatewayId, macInput.getText().toString().trim());
    }

    // Sends the control command every 500 ms, as many times as entered (at least once).
    private ObservableSource sendControlCommand(final String gatewayId, Unit v) throws Throwable {
        int count = SafeParser.safeParseInt(countInput.getText().toString());
        // For example, an entry of 3 gives ticks 0, 1 and 2 at 0, 500 and 1000 ms, so three sends;
        // an entry of -2 is raised to 1, so one immediate send.
        if (count <= 0) {
            count = 1;
        }
        // The first send goes at once, then one every 500 ms; take stops the interval after the
        // count of ticks, however slow the replies.
        return Observable.interval(0L, 500L, TimeUnit.MILLISECONDS).take(count).flatMap(new Function() {
            @Override
            public final Object apply(Object obj) throws Throwable {
                // flatMap subscribes to each send as it is emitted, so replies can overlap and
                // arrive out of order.
                return ModifyGatewayFragment.this.modifyGateway(gatewayId, (Long) obj);
            }
        });
    }

    private void updateStatus(String gatewayId, FindByGatewayIdVo findByGatewayIdVo) throws Throwable {
        // Only the status string "0" counts as online; any other value, null included, shows
        // offline, and calling equals on the literal avoids a null dereference.
        showStatus(gatewayId, "0".equals(findByGatewayIdVo.getStatus()));
    }

    // Refreshes the gateway status every 10 seconds.
    private void pollGatewayInfo(final String gatewayId) {
        // First query runs at once; polling stops only when the dialog's lifecycle ends, and a
        // failed query is skipped until the next tick.
        Observable.interval(0L, 10L, TimeUnit.SECONDS).flatMap(new Function() {
            @Override
            public final Object apply(Object obj) throws Throwable {
                // Each tick starts a new query through flatMap, so a slow reply can overlap the
                // next tick's query.
                return ApiClient.getInstance().getIotApi().findGatewayById(gatewayId).compose(ResultTransformers.parseTo(FindByGatewayIdVo.class)).onErrorComplete();
            }
        }).compose(bindToLifecycle()).compose(RxTransformers.ioMainTransformer()).doOnNext(new Consumer() {
            @Override
            public final void accept(Object obj) throws Throwable {
                updateStatus(gatewayId, (FindByGatewayIdVo) obj);
            }
        }).subscribe();
    }

    @Override
    public int getLayoutId() {
        return R.layout.modify_gateway_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        int defaultColor = getResources().getColor(R.color.buttonBgColor);
        // The dialog's own background is a rounded rectangle with 5 dp corners, filled and edged
        // in the same button color.
        view.setBackground(DrawableUtils.createRoundRect(defaultColor, defaultColor, DensityUtils.dp2px(5.0f), 1.0f));
        this.statusText = view.findViewById(R.id.totalStatus);
        this.macInput = view.findViewById(R.id.mac);
        this.saveButton = view.findViewById(R.id.save);
        this.gatewayIdInput = view.findViewById(R.id.gatewayId);
        this.countInput = view.findViewById(R.id.count);
        this.sendControlButton = view.findViewById(R.id.send_control);
        this.enableRegisterButton = view.findViewById(R.id.enable_register);
        int defaultColor2 = getResources().getColor(R.color.d_blue);
        this.saveButton.setBackground(DrawableUtils.createRoundRect(defaultColor2, defaultColor2, DensityUtils.dp2px(5.0f), 1.0f));
        this.enableRegisterButton.setBackground(DrawableUtils.createRoundRect(defaultColor2, defaultColor2, DensityUtils.dp2px(5.0f), 1.0f));
        this.sendControlButton.setBackground(DrawableUtils.createRoundRect(defaultColor2, defaultColor2, DensityUtils.dp2px(5.0f), 1.0f));
        // The two input fields use the edit color as fill and the blue as the second color, unlike
        // the buttons, which use the blue for both.
        this.macInput.setBackground(DrawableUtils.createRoundRect(getResources().getColor(R.color.editBgColor), defaultColor2, DensityUtils.dp2px(5.0f), 1.0f));
        this.gatewayIdInput.setBackground(DrawableUtils.createRoundRect(getResources().getColor(R.color.editBgColor), defaultColor2, DensityUtils.dp2px(5.0f), 1.0f));
        // If arguments exist but hold no config, mac and gatewayId stay empty strings, and the
        // dialog still opens and sends requests with those empty values.
        if (getArguments() != null) {
            final String mac;
            String gatewayId = "";
            MqttWifiConfigVo mqttWifiConfigVo = getArguments().getParcelable("extra_key_data");
            if (mqttWifiConfigVo != null) {
                mac = mqttWifiConfigVo.getMac();
                gatewayId = mqttWifiConfigVo.getGatewayId();
            } else {
                mac = "";
            }
            // The status starts as online and stays so until the first poll, which runs at once,
            // replaces it.
            showStatus(gatewayId, true);
            // A separate final copy is needed because gatewayId is reassigned above, and the
            // anonymous classes below may capture only effectively final locals.
            final String finalGatewayId = gatewayId;
            // Activation sends the gateway id from the arguments and the mac typed in the field. A
            // refused or failed request is shown, and retry() listens to the button again; the
            // other two buttons do the same.
            RxView.clicks(this.saveButton).throttleFirst(500L, TimeUnit.MILLISECONDS).compose(bindToLifecycle()).compose(RxTransformers.loadingTransformer(null)).compose(RxTransformers.mainTransformer()).flatMap(new Function() {
                @Override
                public final Object apply(Object obj) throws Throwable {
                    // The typed mac is read when the click arrives, not when the dialog opens.
                    return ModifyGatewayFragment.this.bindGateway(finalGatewayId, mac, (Unit) obj);
                }
            }).compose(ResultTransformers.checkResult(null)).compose(RxTransformers.ioTransformer()).doOnError(new Consumer() {
                @Override
                public final void accept(Object obj) {
                    Logger.error((Throwable) obj);
                    ToastUtils.showShort(((Throwable) obj).getMessage());
                }
            }).retry().doOnNext(new Consumer() {
                @Override
                public final void accept(Object obj) {
                    ToastUtils.showShort("成功激活网关！");
                }
            }).subscribe();
            // Here bindToLifecycle and the loading transformer come after retry, so the end of the
            // lifecycle disposes the whole retried chain.
            RxView.clicks(this.sendControlButton).throttleFirst(500L, TimeUnit.MILLISECONDS).compose(RxTransformers.mainTransformer()).subscribeOn(AndroidSchedulers.mainThread()).flatMap(new Function() {
                @Override
                public final Object apply(Object obj) throws Throwable {
                    return ModifyGatewayFragment.this.sendControlCommand(finalGatewayId, (Unit) obj);
                }
            }).compose(ResultTransformers.checkResult(null)).doOnNext(new Consumer() {
                @Override
                public final void accept(Object obj) {
                    // This runs once per item that passes checkResult, so a count of 3 can show
                    // this toast up to three times for one click.
                    ToastUtils.showShort("控制指令发送成功！");
                }
            }).doOnError(new Consumer() {
                @Override
                public final void accept(Object obj) {
                    Logger.error((Throwable) obj);
                    ToastUtils.showShort(((Throwable) obj).getMessage());
                }
            }).retry().compose(bindToLifecycle()).compose(RxTransformers.loadingTransformer(null)).subscribe();
            // observeOn(Schedulers.io()) makes the request below start off the main thread.
            RxView.clicks(this.enableRegisterButton).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).observeOn(Schedulers.io()).flatMap(new Function() {
                @Override
                public final Object apply(Object obj) throws Throwable {
                    // The first argument is a fixed literal; only the gateway id comes from the
                    // dialog arguments.
                    return ApiClient.getInstance().getIotApi().enableRegister("123", finalGatewayId);
                }
            }).compose(ResultTransformers.checkResult(null)).doOnNext(new Consumer() {
                @Override
                public final void accept(Object obj) {
                    ToastUtils.showShort("开启注册模式，请长按设备或上电设备进行注册！！");
                }
            }).doOnError(new Consumer() {
                @Override
                public final void accept(Object obj) {
                    Logger.error((Throwable) obj);
                    ToastUtils.showShort(((Throwable) obj).getMessage());
                }
            }).retry().subscribe();
            // This polls the same id the buttons use, since finalGatewayId is a copy of gatewayId.
            pollGatewayInfo(gatewayId);
            return;
        }
        // Reached only when the dialog has no arguments at all.
        ToastUtils.showShort("数据有误！！！");
        dismiss();
    }
}
