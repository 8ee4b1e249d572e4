/*
 * Activates a gateway after the connect step, then polls until the gateway reports a heartbeat.
 * onConnected waits 1.5 s, sends the SSID and password for the gateway id with retries, saves the
 * config, turns registration on and queries the gateway's status. Status "1" ends with a success
 * message showing the elapsed time; any other status starts onConnected over. heartbeatDisposable
 * holds the current pass, so a new pass or onConnectFailed disposes it. The MQTT config,
 * registration flag and last success time belong to the parent presenter.
 */
package netconfig;

import android.content.Intent;
import android.text.TextUtils;

import api.ApiClient;

import model.FindByGatewayIdVo;

import net.ResultTransformers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import retry.RetryWithDelay;

import store.GatewayStore;

import app.util.DateUtil;
import app.util.Logger;
import app.util.RxTransformers;

public class GatewayActivatePresenter extends UdpWifiConnectPresenter {

    private Disposable heartbeatDisposable;

    public GatewayActivatePresenter(WifiConnectPresenter.WifiConnectView view, Intent intent) {
        super(view, intent);
    }

    @Override public void onConnected() {
        // Activation is refused until the parent allows it.
        if (!isCanActivateGateway()) {
            view.showToast("请先点连接按钮");
            return;
        }
        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .flatMap(aLong -> {
                    Logger.error("Thread.currentThread(0):" + Thread.currentThread().getName());
                    // A non-empty SSID from the view wins and is written into the config; an empty
                    // one falls back to the SSID already in the config.
                    String ssid = view.getSsid();
                    if (TextUtils.isEmpty(ssid)) {
                        ssid = getMqttConfig().getSsid();
                    } else {
                        getMqttConfig().setSsid(ssid);
                    }
                    String password = view.getPassword();
                    if (TextUtils.isEmpty(password)) {
                        password = "60";
                    }
                    // Retries up to 10 times with a 1000 ms delay before the error reaches
                    // the subscriber; a reply that is not code 200 fails at once.
                    return ApiClient.getInstance()
                            .getDeviceApi()
                            .sendGatewaySetToLovo(getMqttConfig().getGatewayId(), ssid, password)
                            .retryWhen(new RetryWithDelay(10, 1000))
                            .compose(ResultTransformers.checkResult(null));
                })
                .flatMap(apiResult -> {
                    Logger.error("Thread.currentThread(1):" + Thread.currentThread().getName());
                    view.showMessage("激活网关，等待设备上报心跳！");
                    // The config is saved under its SSID only after the server accepts the
                    // activation request.
                    GatewayStore.save(getMqttConfig().getSsid(), getMqttConfig());
                    setCanRegister(true);
                    return ApiClient.getInstance()
                            .getDeviceApi()
                            .findGatewayById(getMqttConfig().getGatewayId())
                            .compose(ResultTransformers.parseTo(FindByGatewayIdVo.class));
                })
                .compose(RxTransformers.loadingTransformer(view))
                .compose(bindUntilDestroy())
                .compose(RxTransformers.mainTransformer())
                .doOnNext((FindByGatewayIdVo findByGatewayIdVo) -> {
                    Logger.error(
                            "Thread.currentThread(2):" + Thread.currentThread().getName());
                    // For any status other than "1", the whole sequence runs again, including
                    // resending the activation request and saving the config. The new pass's
                    // doOnSubscribe disposes this one, so only one chain stays live.
                    if (!"1".equals(findByGatewayIdVo.getStatus())) {
                        // Gateway has not reported its heartbeat yet, poll again
                        GatewayActivatePresenter.this.onConnected();
                    } else {
                        // Milliseconds since the last success, divided by 1000 as integers. For
                        // example, 125400 ms becomes 125 s, which DateUtil.formatHms then formats.
                        long costSeconds =
                                (System.currentTimeMillis() - getLastSuccessTime()) / 1000;
                        view.showMessage(String.format("网关设备上报心跳，配网成功!总共花了%s",
                                DateUtil.formatHms(costSeconds)));
                    }
                })
                .doOnSubscribe(disposable -> {
                    // The previous pass is disposed before this one is stored, so a repeated
                    // onConnected never leaves two polls running.
                    releaseHeartbeat();
                    heartbeatDisposable = disposable;
                })
                .subscribe(findByGatewayIdVo -> {
                }, throwable -> {
                    // Errors land here once retries are used up, and a reply that fails
                    // checkResult ends here too. Both turn registration off.
                    Logger.error(throwable);
                    setCanRegister(false);
                });
    }

    @Override public void resetConnectState() {
        super.resetConnectState();
        // After the parent's reset, the retry, cancel and next actions are enabled again.
        view.setRetryEnabled(true);
        view.setCancelEnabled(true);
        view.setNextEnabled(true);
    }

    @Override public void onConnectFailed() {
        // Cancel stops the activation pass that is waiting for the heartbeat.
        releaseHeartbeat();
        setCanRegister(false);
    }

    @Override public void showConfig() {
        view.showMqttConfig(getMqttConfig());
    }

    private void releaseHeartbeat() {
        Logger.error("mDisposableGatewayActivated:" + heartbeatDisposable);
        if (heartbeatDisposable != null && !heartbeatDisposable.isDisposed()) {
            heartbeatDisposable.dispose();
        }
    }

}
