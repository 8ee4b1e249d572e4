package api;

/**
 * Events of the wake-word engine.
 */
public interface WakeupCallback<T> {

    void setVolume(int volume);

    void onError(int errorCode, String errorMessage, T result);

    /**
     * Heard audio: length bytes of data from offset.
     */
    void onAudio(byte[] data, int offset, int length);

    /** The wake word was heard. */
    void onSuccess(String word, T result);

    /** The engine stopped listening. */
    void onStop();
}
