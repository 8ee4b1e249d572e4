/*
 * Gives the app one shared SpeechSynthesizerApi that forwards every call to a BaiduSpeaker it
 * owns. The instance is created lazily with double-checked locking, and deserialization is
 * redirected to it, so callers share one engine state: one init, one callback, one utterance id.
 */
package tts;

import android.app.Activity;
import android.content.Context;

import com.midelia.speech.speak.domain.SpeechSynthesizeBagVo;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import api.ResultCallback;
import androidx.annotation.NonNull;
import synthesis.SpeechSynthesizerApi;
import synthesis.SynthesizeCallback;

/**
 * 单例模式，确保同一时间最多只存在一个实例
 */
public class SpeakerSingleton implements SpeechSynthesizerApi, Serializable {
    /**
     * Each call below forwards here unchanged, so the state, init guard and callback all live in
     * this one delegate.
     */
    private SpeechSynthesizerApi delegate = new BaiduSpeaker();

    private SpeakerSingleton() {
    }

    /**
     * volatile makes a fully constructed instance visible to threads that read it outside the
     * lock.
     */
    private static volatile SpeakerSingleton INSTANCE;

    public static SpeakerSingleton getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (INSTANCE == null) {
            synchronized (SpeakerSingleton.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SpeakerSingleton();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Deserialization returns the shared instance instead of the new copy, so no second delegate
     * comes into use.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    @Override
    public void requestPermissions(Activity activity) {
        delegate.requestPermissions(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ResultCallback<Boolean> callback) {
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }


    @Override
    public void init(Context context, SynthesizeCallback callback) {
        delegate.init(context, callback);
    }

    @Override
    public void batchSpeak(List<SpeechSynthesizeBagVo> speechSynthesizeBagVos) {
        delegate.batchSpeak(speechSynthesizeBagVos);
    }

    @Override
    public void synthesize(String text) {
        delegate.synthesize(text);
    }

    @Override
    public void setParams(Map<String, String> params) {
        delegate.setParams(params);
    }

    @Override
    public void loadModel(String textModel, String speechModel) {
        delegate.loadModel(textModel, speechModel);
    }

    @Override
    public void speak(String text) {
        delegate.speak(text);
    }

    @Override
    public void speakLongText(String text) {
        delegate.speakLongText(text);
    }

    /**
     * Speaks a text of any length, split into the segments the engine accepts.
     */
    public void speakSegments(String text) {
        // Same path as speakLongText: the text is cut into pieces of at most 512 chars and spoken
        // as one batch.
        speakLongText(text);
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void resume() {
        delegate.resume();
    }

    @Override
    public void setStereoVolume(float leftVolume, float rightVolume) {
        delegate.setStereoVolume(leftVolume, rightVolume);
    }

    @Override
    public void stop() {
        delegate.stop();
    }

}
