// Stand-in for com.baidu.tts.client.SpeechSynthesizer of the Baidu TTS SDK (not on Maven Central), whose
// engine needs Baidu's native libraries and licence. auth() is the licence check: it always refuses, as no
// licence can be verified here, so no engine is ever started: every call answers as an engine that was
// never started does (ERROR_NO_ENGINE), and nothing is spoken.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.util.List;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "SPEAKER";
    public static final String PARAM_VOLUME = "VOLUME";
    public static final String PARAM_SPEED = "SPEED";
    public static final String PARAM_PITCH = "PITCH";
    public static final String PARAM_MIX_MODE = "MIX_MODE";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "TEXT_DAT_PATH";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "SPEECH_DAT_PATH";

    private static final int ERROR_NO_ENGINE = -101;

    private static SpeechSynthesizer instance;

    private String appId;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    /**
     * The listener is dropped and never called, whereas the SDK reports progress and errors to it.
     */
    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /** The licence check: always refused, no licence can be verified on this machine. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new TtsError("licence check refused (" + mode + ", appId=" + appId
                + "): no Baidu TTS licence can be verified here"));
    }

    public int setParam(String key, String value) {
        return 0;
    }

    /** Without a licence no engine starts. */
    public int initTts(TtsMode mode) {
        return ERROR_NO_ENGINE;
    }

    public int loadModel(String textModel, String speechModel) {
        return ERROR_NO_ENGINE;
    }

    public int speak(String text) {
        return ERROR_NO_ENGINE;
    }

    public int synthesize(String text) {
        return ERROR_NO_ENGINE;
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        return ERROR_NO_ENGINE;
    }

    public int pause() {
        return ERROR_NO_ENGINE;
    }

    public int resume() {
        return ERROR_NO_ENGINE;
    }

    public int stop() {
        return ERROR_NO_ENGINE;
    }

    public int release() {
        return 0;
    }

    public int setStereoVolume(float leftVolume, float rightVolume) {
        return ERROR_NO_ENGINE;
    }
}
