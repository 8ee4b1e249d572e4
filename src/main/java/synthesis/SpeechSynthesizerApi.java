/*
 * Contract of a text-to-speech engine. Permissions go through requestPermissions and
 * onRequestPermissionsResult, and init takes the SynthesizeCallback for engine events. The
 * remaining methods feed text, parameters and models, and pause, resume, stop or release playback.
 */
package synthesis;

import android.app.Activity;
import android.content.Context;

import com.midelia.speech.speak.domain.SpeechSynthesizeBagVo;

import java.util.List;
import java.util.Map;

import api.ResultCallback;

/**
 * Text-to-speech engine.
 */
public interface SpeechSynthesizerApi {

    void requestPermissions(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                    ResultCallback<Boolean> callback);

    void init(Context context, SynthesizeCallback callback);

    void batchSpeak(List<SpeechSynthesizeBagVo> speechSynthesizeBagVos);

    void synthesize(String text);

    void setParams(Map<String, String> params);

    void loadModel(String textModel, String speechModel);

    void speak(String text);

    /** Speaks a text of any length, in pieces the engine accepts. */
    void speakLongText(String text);

    void pause();

    void release();

    void resume();

    void setStereoVolume(float leftVolume, float rightVolume);

    void stop();
}
