package app.voice;

import android.app.Activity;
import android.content.Context;

import annotation.NeverNull;
import api.RecognizerApi;
import api.RecognizerCallback;
import api.ResultCallback;
import app.speech.result.SpeechRecogResult;

import java.io.ObjectStreamException;
import java.io.Serializable;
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
                                           @NeverNull String[] permissions,
                                           @NeverNull int[] grantResults,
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
        delegate.init(context, callback);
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

    @Override
    public void loadKws() {
        delegate.loadKws();
    }

    @Override
    public void release() {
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
