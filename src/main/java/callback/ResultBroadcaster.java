package callback;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands each pay result to the listeners added for it; a listener is added for one payment and hears one result.
 */
public class ResultBroadcaster {
    private static final ResultBroadcaster INSTANCE = new ResultBroadcaster();
    /**
     * A set, so a listener added twice still hears one result.
     */
    private final Set<ResultListener> listeners = new CopyOnWriteArraySet<>();

    public static ResultBroadcaster getInstance() {
        return INSTANCE;
    }

    public void add(ResultListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void dispatch(PayResult result) {
        for (ResultListener listener : listeners) {
            // Removed before it is called. A listener that adds itself again hears the next
            // result, not this one. With no listeners, the result is dropped.
            listeners.remove(listener);
            listener.onResult(result);
        }
    }
}
