package synthesis;

import model.SpeechResult;

/**
 * Events of the text-to-speech engine, in the order it reports them for each piece of text.
 */
public interface SynthesizeCallback {

    /** A status or error of the engine (code 0: fine). */
    void onStatus(SpeechResult result);

    /**
     * The engine is ready after init.
     */
    void onInitSuccess();

    void onSynthesizeStart();

    /**
     * Carries one chunk of synthesized audio together with the progress so far.
     */
    void onSynthesizeDataArrived(byte[] data, int progress);

    void onSynthesizeFinish();

    void onSpeechStart();

    void onSpeechProgressChanged(int progress);

    /** A piece was spoken; isLast is true for the last piece of the text. */
    void onSpeechFinish(boolean isLast);

    /** Speaking was stopped. */
    void onStop();
}
