// Stand-in for com.baidu.tts.client.SpeechSynthesizer of the Baidu TTS SDK (not on Maven Central), whose
// engine needs Baidu's native libraries and licence. auth() is the licence check: it always refuses, as no
// licence can be verified here. Only an engine that initTts has started speaks: until then speak, synthesize
// and batchSpeak answer ERROR_NO_ENGINE. A started engine reports the synthesis steps of each text through the listener, on
// the engine's own thread: synthesize start, the audio data (silent 16 kHz PCM, no voice engine is here)
// per character, synthesize finish, speech start, progress per character, speech finish; pause/resume hold
// and continue the speaking, stop drops what is queued.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "SPEAKER";
    public static final String PARAM_VOLUME = "VOLUME";
    public static final String PARAM_SPEED = "SPEED";
    public static final String PARAM_PITCH = "PITCH";
    public static final String PARAM_MIX_MODE = "MIX_MODE";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "TEXT_DAT_PATH";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "SPEECH_DAT_PATH";

    /** The longest text one utterance may have. */
    static final int MAX_TEXT_LENGTH = 512;
    /** Speaking time per character, in milliseconds. */
    static final long MILLIS_PER_CHAR = 2;
    /** Audio per character: 20 ms of 16 kHz 16 bit PCM. */
    private static final int BYTES_PER_CHAR = 640;

    private static final int ERROR_NO_ENGINE = -101;
    private static final int ERROR_TEXT_EMPTY = -102;
    private static final int ERROR_TEXT_TOO_LONG = -103;
    private static final int ERROR_MODEL_FILE = -104;

    private static SpeechSynthesizer instance;

    private Context context;
    private SpeechSynthesizerListener listener;
    private boolean started;
    private String appId;
    private String apiKey;
    private final Map<String, String> params = new HashMap<>();
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    private ExecutorService engine;
    private final Object lock = new Object();
    private boolean paused;
    /** Raised by stop: queued utterances of an older generation are dropped. */
    private volatile int generation;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        return 0;
    }

    /** The licence check: always refused, no licence can be verified on this machine. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(new TtsError("licence check refused (" + mode + ", appId=" + appId
                + "): no Baidu TTS licence can be verified here"));
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** Ready when there is a context and, offline or mixed, the model files given are readable. */
    public int initTts(TtsMode mode) {
        if (context == null) {
            return ERROR_NO_ENGINE;
        }
        int result = mode == TtsMode.ONLINE ? 0
                : loadModel(params.get(PARAM_TTS_TEXT_MODEL_FILE), params.get(PARAM_TTS_SPEECH_MODEL_FILE));
        started = result == 0;
        return result;
    }

    public int loadModel(String textModel, String speechModel) {
        if (textModel == null || speechModel == null || !new File(textModel).canRead()
                || !new File(speechModel).canRead()) {
            return ERROR_MODEL_FILE;
        }
        params.put(PARAM_TTS_TEXT_MODEL_FILE, textModel);
        params.put(PARAM_TTS_SPEECH_MODEL_FILE, speechModel);
        return 0;
    }

    public int speak(String text) {
        return queue(Collections.singletonList(bag(text, "0")), true);
    }

    public int synthesize(String text) {
        return queue(Collections.singletonList(bag(text, "0")), false);
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        return queue(new ArrayList<>(bags), true);
    }

    private static SpeechSynthesizeBag bag(String text, String utteranceId) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId(utteranceId);
        return bag;
    }

    private int queue(List<SpeechSynthesizeBag> bags, final boolean play) {
        if (context == null || listener == null || !started) {
            return ERROR_NO_ENGINE;
        }
        for (SpeechSynthesizeBag bag : bags) {
            if (bag.getText() != null && bag.getText().length() > MAX_TEXT_LENGTH) {
                return ERROR_TEXT_TOO_LONG;
            }
        }
        synchronized (lock) {
            if (engine == null) {
                engine = Executors.newSingleThreadExecutor(runnable -> {
                    Thread thread = new Thread(runnable, "tts");
                    thread.setDaemon(true);
                    return thread;
                });
            }
            final int queuedIn = generation;
            final SpeechSynthesizerListener to = listener;
            for (int i = 0; i < bags.size(); i++) {
                final SpeechSynthesizeBag bag = bags.get(i);
                final String id = bag.getUtteranceId() != null ? bag.getUtteranceId() : String.valueOf(i);
                engine.execute(() -> run(to, id, bag.getText(), play, queuedIn));
            }
        }
        return 0;
    }

    private void run(SpeechSynthesizerListener to, String id, String text, boolean play, int queuedIn) {
        if (queuedIn != generation) {
            return;
        }
        if (text == null || text.isEmpty()) {
            to.onError(id, new SpeechError(ERROR_TEXT_EMPTY, "text is empty"));
            return;
        }
        to.onSynthesizeStart(id);
        for (int i = 1; i <= text.length(); i++) {
            to.onSynthesizeDataArrived(id, new byte[BYTES_PER_CHAR], i);
        }
        to.onSynthesizeFinish(id);
        if (!play) {
            return;
        }
        to.onSpeechStart(id);
        for (int i = 1; i <= text.length(); i++) {
            try {
                Thread.sleep(MILLIS_PER_CHAR);
                synchronized (lock) {
                    while (paused && queuedIn == generation) {
                        lock.wait();
                    }
                }
            } catch (InterruptedException e) {
                return;
            }
            if (queuedIn != generation) {
                return;
            }
            to.onSpeechProgressChanged(id, i);
        }
        to.onSpeechFinish(id);
    }

    public int pause() {
        synchronized (lock) {
            paused = true;
        }
        return 0;
    }

    public int resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
        return 0;
    }

    public int stop() {
        synchronized (lock) {
            generation++;
            paused = false;
            lock.notifyAll();
        }
        return 0;
    }

    public int release() {
        stop();
        synchronized (lock) {
            if (engine != null) {
                engine.shutdown();
                engine = null;
            }
        }
        listener = null;
        context = null;
        started = false;
        return 0;
    }

    public int setStereoVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        return 0;
    }
}
