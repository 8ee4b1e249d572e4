package api;

/**
 * Events of one recognition engine, in the order an engine reports them.
 */
public interface RecognizerCallback<T> {

    /** The offline grammar was loaded. */
    void onLoaded();

    /** The offline grammar was unloaded. */
    void onUnloaded();

    /** The engine listens: the user may speak. */
    void onReady();

    /** Speech was heard. */
    void onBegin();

    /** Speech ended. */
    void onEnd();

    /**
     * Interim texts while speech goes on; onFinalResult carries the last ones.
     */
    void onPartialResult(String[] results, T result);

    void onFinalResult(String[] results, T result);

    /** The understanding (NLU) of the text, as JSON. */
    void onNluResult(String nluResult);

    /**
     * errorCode and subErrorCode as the engine reports them, with desc as text.
     */
    void onError(int errorCode, int subErrorCode, String desc, T result);

    /** One recognition finished without error. */
    void onSuccess(T result);

    /** A continuous (long speech) recognition finished. */
    void onLongSpeechFinish();

    /** The engine stopped and freed the microphone. */
    void onExit();

    /**
     * Input level as a percentage and as the engine's raw level.
     */
    void onVolume(int volumePercent, int volume);

    /**
     * Recorded audio: length bytes of data from offset.
     */
    void onAudio(byte[] data, int offset, int length);
}
