/*
 * Callback a dispatcher invokes once per dispatched SpeechEvent for each time it was registered.
 */
package speech;

public interface SpeechEventListener {

    void onEvent(SpeechEvent speechEvent);
}
