package app.voice;

import android.content.Context;

import api.WakeupApi;
import api.WakeupCallback;
import app.speech.result.WakeupResult;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 语音唤醒的代理类。
 */
public class WakeupProxy implements WakeupApi<WakeupResult>, Serializable {
    /**
     * 单例模式的唯一对象。
     */
    private static volatile WakeupProxy instance = null;

    /** 委托对象。 */
    private WakeupApi<WakeupResult> delegate;

    /** The activity opened on the wake word: the speech screen that shows over the lock screen. */
    private String targetActivityName = "com.midelia.speech.SpeechSynthesizerActivity";
    /** Intent extra of the opened activity that holds the WakeupResult. */
    private String resultExtraKey = "wakeup_result";

    /** Context and callback of the last init, for resume() after a release. */
    private transient WeakReference<Context> contextRef;
    private transient WakeupCallback<WakeupResult> callback;
    /** Initialised and not released. */
    private transient boolean running;

    /**
     * 私有构造方法可以保证单例模式。
     */
    private WakeupProxy() {
        // The delegate is bound once to the wakeup singleton. Init and release state therefore
        // lives in that singleton, not in the proxy.
        delegate = SpeechFactory.getWakeup();
    }

    /**
     * 获取语音唤醒代理的实例。
     *
     * @return 语音唤醒的代理对象。
     */
    public static WakeupProxy getInstance() {
        if (null == instance) {
            synchronized (WakeupProxy.class) {
                if (null == instance) {
                    instance = new WakeupProxy();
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
        // Deserialization resolves to the shared proxy, so the delegate stays the live singleton.
        return getInstance();
    }

    @Override
    public String getKwsFile() {
        return delegate.getKwsFile();
    }

    @Override
    public void stopPolling() {
        delegate.stopPolling();
    }

    @Override
    public void startPolling(String packageName) {
        // A null or empty package limits automatic start to the home screen.
        delegate.startPolling(packageName);
    }


    @Override
    public String getKeyword() {
        return delegate.getKeyword();
    }

    @Override
    public void setKeywordAndKwsFile(String keyword, String kwsFile) {
        delegate.setKeywordAndKwsFile(keyword, kwsFile);
    }

    @Override
    public void init(Context context, WakeupCallback<WakeupResult> callback) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;
        running = true;
        delegate.init(context, callback);
    }

    public void initialize(Context context, WakeupCallback<WakeupResult> callback) {
        init(context, callback);
    }

    @Override
    public void release() {
        running = false;
        delegate.release();
    }

    /**
     * Releases wakeup when the screen of the package goes away: its foreground polling ends and the
     * engine is released; resume() brings it back.
     */
    public void release(String packageName) {
        stopPolling();
        release();
    }

    /**
     * Listens for the wake word again: a released engine is first initialised again with the context
     * and callback of the last init.
     */
    public void resume() {
        if (!running) {
            Context context = contextRef == null ? null : contextRef.get();
            if (context != null) {
                init(context, callback);
            }
        }
        start();
    }

    public String getTargetActivityName() {
        return targetActivityName;
    }

    public String getResultExtraKey() {
        return resultExtraKey;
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
