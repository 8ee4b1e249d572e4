package app.voice;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import api.RecognizerApi;
import api.RecognizerCallback;
import api.ResultCallback;
import app.speech.result.SpeechRecogResult;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音识别的代理。
 */
public class RecognizerProxy implements RecognizerApi<SpeechRecogResult>, Serializable {
    /** 单例模式的对象。 */
    private static RecognizerProxy instance;

    /** 委托对象。 */
    private RecognizerApi<SpeechRecogResult> delegate;

    /** Context and callback of the last init, for setEnabled(true) after a release. */
    private transient WeakReference<Context> contextRef;
    private transient RecognizerCallback<SpeechRecogResult> callback;
    /** Initialised and not released. */
    private transient boolean enabled;
    /** The Activity that asks for the permissions when the recognizer is initialised with another context. */
    private transient WeakReference<Activity> activityRef;

    /** 私有构造方法可以保证单例模式。 */
    private RecognizerProxy() {
        // The delegate is fixed when the proxy is built. Every call forwards to the shared
        // recognizer singleton.
        delegate = SpeechFactory.getRecognizer();
    }

    /**
     * 获取语音识别代理的实例。
     *
     * @return 语音识别的代理对象。
     */
    public static RecognizerProxy getInstance() {
        // The instance field is not volatile here, unlike the other singletons, so the
        // double-checked lock lacks that guarantee.
        if (null == instance) {
            synchronized (RecognizerProxy.class) {
                if (null == instance) {
                    instance = new RecognizerProxy();
                }
            }
        }

        return instance;
    }

    /**
     * 在反序列化时调度getInstance()，防止破坏单例模式。
     *
     * @return 当前对象。
     * @throws ObjectStreamException 流异常。
     */
    private Object readResolve() throws ObjectStreamException {
        // Deserialization returns the shared proxy and the existing delegate.
        return getInstance();
    }

    @Override
    public void checkPermission(Activity context) {
        delegate.checkPermission(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults,
                                           ResultCallback<Boolean> resultCallback) {
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults, resultCallback);
    }

    @Override
    public void unloadKws() {
        delegate.unloadKws();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public void init(Context context, RecognizerCallback<SpeechRecogResult> callback) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        enabled = true;
        delegate.init(context, callback);
    }

    /**
     * init, then the attached Activity, if any, asks for the recognizer's permissions.
     */
    public void initialize(Context context, RecognizerCallback<SpeechRecogResult> callback) {
        init(context, callback);
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity != null && activity != context) {
            checkPermission(activity);
        }
    }

    /**
     * Gives the Activity that asks for the permissions when a service initialises the recognizer.
     */
    public void attachActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * On: a released recognizer comes back with the context and callback of the last init.
     * Off: the recognizer is released.
     */
    public void setEnabled(boolean enabled) {
        if (enabled && !this.enabled) {
            Context context = contextRef == null ? null : contextRef.get();
            if (context != null) {
                init(context, callback);
            }
        } else if (!enabled && this.enabled) {
            release();
        }
    }

    /**
     * Continuous (long speech) recognition: after each sentence listening goes on until stop.
     */
    public void setContinuous(boolean continuous) {
        Map<String, Object> params = new HashMap<>();
        // 0 turns long speech on; otherwise a sentence ends after 800 ms of silence.
        params.put("vad.endpoint-timeout", continuous ? 0 : 800);
        putAllParams(params);
    }

    @Override
    public void setPromptPermission(boolean promptPermission) {
        delegate.setPromptPermission(promptPermission);
    }

    @Override
    public boolean setKwsLoaded(boolean kwsLoaded) {
        // Returns the delegate's result, which is the value that was passed in.
        return delegate.setKwsLoaded(kwsLoaded);
    }

    @Override
    public void putAllParams(Map<String, Object> params) {
        delegate.putAllParams(params);
    }

    @Override
    public void setSlotData(Map<String, List<String>> slotDataParam) {
        delegate.setSlotData(slotDataParam);
    }

    /**
     * Adds slot values to the offline grammar and reloads it.
     */
    public void updateSlots(Map<String, List<String>> slots) {
        setSlotData(slots);
    }

    @Override
    public void loadKws() {
        delegate.loadKws();
    }

    @Override
    public void release() {
        enabled = false;
        delegate.release();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

}
