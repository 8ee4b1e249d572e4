/*
 * Holds one shared instance that starts and stops the three EZWiFiConfigManager setup modes and
 * turns their asynchronous callbacks into an RxJava Observable. configureWirelessAp and
 * configureDevice each build an Observable whose subscribe step saves its emitter in a field. The
 * callback classes then finish the stream through complete, emitError or emitNext on that saved
 * emitter. configureDevice emits the serial, fetches YingShiParamVo through ApiClient and starts
 * the chosen mode. configureWirelessAp reads the serial and verify code from the hotspot name and
 * password. Only one emitter and one disposable are held, so each configure call disposes the
 * previous subscription first.
 */
package app.wificonfig;

import com.oblatix.sdk.configwifi.EZWiFiConfigManager;
import com.oblatix.sdk.configwifi.ap.ApConfigParam;
import com.oblatix.sdk.configwifi.smartconfig.SmartConfigParam;
import com.oblatix.sdk.configwifi.soundwave.SoundWaveConfigParam;
import com.midelia.api.vo.YingShiParamVo;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import net.ResultTransformers;

import app.util.AppContext;
import app.util.RxTransformers;

import api.ApiClient;

public class WifiConfigHelper implements Serializable {

    /**
     * Shared by whichever subscription ran last. It is null before any subscription, and complete,
     * emitError and emitNext do nothing while it is null.
     */
    private ObservableEmitter<Object> emitter;
    private Disposable disposable;

    /**
     * The emitter is cleared only when a live disposable is disposed. If the disposable is null or
     * already disposed, the emitter keeps its old value.
     */
    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            emitter = null;
        }
    }

    /**
     * Private, so only the holder creates the instance. The SDK log flag is set once, when that
     * happens.
     */
    private WifiConfigHelper() {
        EZWiFiConfigManager.showLog(AppContext.isDebug());
    }

    public static final WifiConfigHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The JVM initialises this class, and so creates INSTANCE, on the first getInstance call.
     * Class initialisation makes that creation thread-safe.
     */
    public static class InstanceHolder {
        private static final WifiConfigHelper INSTANCE = new WifiConfigHelper();

        private InstanceHolder() {
        }

        public static WifiConfigHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * With SOURCE retention the annotation is gone after compiling, so any String can be passed.
     * Unknown values are caught only by the switch defaults.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigAction {
        String SOUND_WAVE_CONFIG = "soundWaveConfig";
        String SMART_CONFIG = "smartConfig";
        String AP_CONFIG = "aPConfig";
    }

    /**
     * 开始配置
     *
     * @param action 配置方式：这里支持3种配置方式
     * @return 返回action
     */
    @SuppressWarnings("unused")
    public String startConfig(@ConfigAction String action, String routerWifiSsid, String routerWifiPwd, YingShiParamVo paramVo) {
        // startConfigByAction declares Throwable. It is rethrown unchanged through sneakyThrow, so
        // callers may receive a checked exception that this method does not declare.
        try {
            return startConfigByAction(action, routerWifiSsid, routerWifiPwd, paramVo);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 原样抛出异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable leaves as it is. The method
        // never returns, and its return type only lets callers write throw.
        throw (T) thrown;
    }

    private String startConfigByAction(@ConfigAction String action, String routerWifiSsid, String routerWifiPwd, YingShiParamVo paramVo) throws Throwable {
        // A null action throws NullPointerException from the String switch. The method returns
        // once the SDK has started, and progress arrives later through the callback passed in.
        switch (action) {
            case ConfigAction.SOUND_WAVE_CONFIG:
                SoundWaveConfigParam soundWaveConfigParam = new SoundWaveConfigParam();
                soundWaveConfigParam.routerWifiSsid = routerWifiSsid; // Wi-Fi SSID
                soundWaveConfigParam.routerWifiPwd = routerWifiPwd;//Wi-Fi 密码
                soundWaveConfigParam.deviceSerial = paramVo.getSn();// 设备序列号
                // 传入SoundWaveConfigCallback，监听配网情况
                EZWiFiConfigManager.startSoundWaveConfig(AppContext.getApplication(), soundWaveConfigParam, new SoundWaveConfigCallback(this));
                break;
            case ConfigAction.SMART_CONFIG:
                SmartConfigParam smartConfigParam = new SmartConfigParam();
                smartConfigParam.routerWifiSsid = routerWifiSsid; // Wi-Fi SSID
                smartConfigParam.routerWifiPwd = routerWifiPwd;//Wi-Fi 密码
                smartConfigParam.deviceSerial = paramVo.getSn();//设备序列号
                // 传入SmartConfigCallback，监听配网情况
                EZWiFiConfigManager.startSmartConfig(AppContext.getApplication(), smartConfigParam, new SmartConfigCallback(this));
                break;
            case ConfigAction.AP_CONFIG:
                ApConfigParam apConfigParam = new ApConfigParam();
                apConfigParam.routerWifiSsid = routerWifiSsid;
                apConfigParam.routerWifiPwd = routerWifiPwd;
                apConfigParam.deviceSerial = paramVo.getSn();
                // 设备验证码，设备热点密码为 "OBLATIX_" + 验证码
                apConfigParam.deviceVerifyCode = paramVo.getValidateCode();
                // The hotspot SSID and password are built from the serial and verify code with an
                // "OBLATIX_" prefix.
                apConfigParam.deviceHotspotSsid = "OBLATIX_" + paramVo.getSn();//视频头当前的 SSID
                apConfigParam.deviceHotspotPwd = "OBLATIX_" + paramVo.getValidateCode();//视频头当前的密码
                apConfigParam.autoConnect = true;// 是否需要SDK连接视频头热点
                // 传入ApConfigCallback，监听配网情况
                EZWiFiConfigManager.startAPConfig(AppContext.getApplication(), apConfigParam, new ApConfigCallback(this));
                break;
            default:
                // The checked Throwable escapes startConfig unwrapped. Inside configureDevice's
                // map it reaches the subscriber through onError instead.
                throw new Throwable("找不到对应的action:" + action);
        }
        return action;
    }

    /**
     * 通知配网完成
     */
    public void complete() {
        // After onComplete, the doFinally step in the configure methods disposes and clears the
        // subscription.
        if (emitter != null)
            emitter.onComplete();
    }

    public void stopConfig(@ConfigAction String action) {
        switch (action) {
            case ConfigAction.SOUND_WAVE_CONFIG:
                EZWiFiConfigManager.stopSoundWaveConfig();
                break;
            case ConfigAction.SMART_CONFIG:
                EZWiFiConfigManager.stopSmartConfig();
                break;
            case ConfigAction.AP_CONFIG:
                EZWiFiConfigManager.stopAPConfig();
                break;
            default:
                // Unlike startConfigByAction, an unknown action here becomes an error on the
                // stream rather than a thrown exception.
                emitError("找不到对应的action:" + action);
                break;
        }
    }

    /**
     * @param errorMsg 错误信息
     * @see ApConfigCallback
     * @see SmartConfigCallback
     * @see SoundWaveConfigCallback
     */
    public void emitError(String errorMsg) {
        // The message is wrapped in a plain Throwable, so subscribers receive only the text.
        if (emitter != null) emitter.onError(new Throwable(errorMsg));
    }

    /**
     * @param object 要发送的数据
     */
    public void emitNext(Object object) {
        if (emitter != null) emitter.onNext(object);
    }

    // ============================================RxJava方式 封装=====================================

    /**
     * @param routerWifiSsid   连接到路由器wifi的ssid
     * @param routerWifiPwd    连接到路由器wifi的密码
     * @param directWaSsid     连接到视频头的ap--ssid
     * @param directWaPassword 连接到视频头的ap--password
     */
    public Observable<Object> configureWirelessAp(String routerWifiSsid, String routerWifiPwd, String directWaSsid, String directWaPassword) {
        // The field holds one subscription, so any earlier run is ended before a new Observable is
        // built.
        disposeSubscription();
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Throwable {
                // Runs on each subscribe and overwrites the shared emitter. The stream ends only
                // when a callback calls complete or emitError.
                startWirelessAccessPointConfig(directWaSsid, routerWifiSsid, routerWifiPwd, directWaPassword, emitter);
            }
        }).compose(RxTransformers.loadingTransformer(null))
                .compose(RxTransformers.ioMainTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {
                        // Records this subscription so that the next configure call or doFinally
                        // can dispose it.
                        setDisposable(disposable);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        // Runs after completion, error or disposal, freeing the stored disposable
                        // for the next run.
                        disposeSubscription();
                    }
                });
    }

    /**
     * @param deviceSn             设备sn
     * @param routerWifiSsid       连接到路由器wifi的ssid
     * @param routerWifiPwd        连接到路由器wifi的密码
     * @param wirelessAccessPoints 配置方式
     */
    public Observable<Object> configureDevice(String deviceSn, String routerWifiSsid, String routerWifiPwd, String wirelessAccessPoints) {
        disposeSubscription();

        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Throwable {
                // Emits the serial once and does not complete. That one item triggers the
                // parameter fetch, and completion comes later from a callback.
                emitDeviceGlobalId(deviceSn, emitter);
            }
        }).compose(new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> upstream) {
                // Adds the fetch-and-start step after the serial emission, before loading and
                // thread switching are applied.
                return queryDeviceParam(deviceSn, wirelessAccessPoints, routerWifiSsid, routerWifiPwd, upstream);
            }
        }).compose(RxTransformers.loadingTransformer(null))
                .compose(RxTransformers.ioMainTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Throwable {
                        // Writes the same field as setDisposable, so the two configure methods
                        // cannot run side by side.
                        setDeviceDisposable(disposable);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Throwable {
                        disposeSubscription();
                    }
                });
    }


    private void startWirelessAccessPointConfig(String directWaSsid, String routerWifiSsid, String routerWifiPwd, String directWaPassword, ObservableEmitter<Object> emitter) throws Throwable {
        this.emitter = emitter;

        // The serial and verify code are read from the hotspot name and password, which must share
        // this eight-character prefix.
        if (!directWaSsid.startsWith("OBLATIX_")) {
            this.emitter.onError(new Throwable("请选择正确的萤石摄像头热点：必须以EZVIZ_开头！！！"));
            return;
        }

        // For example, "OBLATIX_ABC123" gives "ABC123"; a password shorter than eight characters
        // throws StringIndexOutOfBoundsException.
        String deviceSerial = directWaSsid.substring(8);
        String deviceVerifyCode = directWaPassword.substring(8);

        // The hotspot name and password are passed through as given. Only the serial and verify
        // code are derived from them.
        ApConfigParam apConfigParam = new ApConfigParam();
        apConfigParam.routerWifiSsid = routerWifiSsid;
        apConfigParam.routerWifiPwd = routerWifiPwd;
        apConfigParam.deviceSerial = deviceSerial;
        // 设备验证码，设备热点密码为 "OBLATIX_" + 验证码
        apConfigParam.deviceVerifyCode = deviceVerifyCode;
        apConfigParam.deviceHotspotSsid = directWaSsid;//视频头当前的 SSID
        apConfigParam.deviceHotspotPwd = directWaPassword;//视频头当前的密码
        apConfigParam.autoConnect = true;// 是否需要SDK连接视频头热点
        // 传入ApConfigCallback，监听配网情况
        EZWiFiConfigManager.startAPConfig(AppContext.getApplication(), apConfigParam, new ApConfigCallback(this));
        // Emits an empty string once setup has started, so the subscriber sees activity before the
        // callback completes or fails the stream.
        this.emitter.onNext("");
    }

    private void setDisposable(Disposable disposable) throws Throwable {
        this.disposable = disposable;
    }

    private void emitDeviceGlobalId(String deviceSn, ObservableEmitter<Object> emitter) throws Throwable {
        this.emitter = emitter;

        emitter.onNext(deviceSn);
    }

    private ObservableSource queryDeviceParam(String deviceSn, String wirelessAccessPoints, String routerWifiSsid, String routerWifiPwd, Observable<Object> upstream) {
        // The lambda ignores the emitted sn and uses deviceSn directly. The action string returned
        // by startConfigByAction becomes the item sent downstream.
        return upstream.flatMap(sn -> ApiClient.getInstance().getDeviceApi()
                .getYingShiParam(deviceSn)
                .compose(ResultTransformers.parseTo(YingShiParamVo.class))
                .map(new Function<YingShiParamVo, Object>() {
                    @Override
                    public Object apply(YingShiParamVo vo) throws Throwable {
                        return startConfigByAction(wirelessAccessPoints, routerWifiSsid, routerWifiPwd, vo);
                    }
                })
                .cast(Object.class));
    }

    private void setDeviceDisposable(Disposable disposable) throws Throwable {
        this.disposable = disposable;
    }

    /**
     * Deserialising returns the existing singleton rather than a second instance with its own
     * emitter.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

}
