/*
 * Process-wide singleton that passes each dispatched SpeechEvent to every registered listener.
 * Listeners are called in the order they were added, on the thread that calls dispatch.
 */
package speech;

import java.util.ArrayList;
import java.util.List;

public class SpeechEventBus implements SpeechEventDispatcher {

    private List<SpeechEventListener> listeners;

    public static final SpeechEventBus getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void addListener(SpeechEventListener listener) {
        // Duplicates are kept, so a listener added twice is called twice per event; removeListener
        // drops only the first matching entry.
        listeners.add(listener);
    }

    @Override
    public void removeListener(SpeechEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void dispatch(SpeechEvent speechEvent) {
        // The loop iterates the live list, so a listener must not add or remove listeners inside
        // onEvent, or the iterator throws ConcurrentModificationException. An exception thrown by
        // one listener skips the listeners after it.
        for (SpeechEventListener listener : listeners) {
            listener.onEvent(speechEvent);
        }
    }

    private SpeechEventBus() {
        listeners = new ArrayList<>();
    }

    public static class InstanceHolder {

        private static final SpeechEventBus INSTANCE;

        static {
            INSTANCE = new SpeechEventBus();
        }

        private InstanceHolder() {
        }

        public static SpeechEventBus getInstance() {
            return INSTANCE;
        }

    }
}
