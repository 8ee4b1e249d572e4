/*
 * Contract for registering listeners and sending a SpeechEvent to each of them; SpeechEventBus
 * implements it.
 */
package speech;

public interface SpeechEventDispatcher {

    void addListener(SpeechEventListener listener);

    void removeListener(SpeechEventListener listener);

    void dispatch(SpeechEvent speechEvent);
}
