package app.wifi.task;

/**
 * One job of the Wi-Fi engine: created (0), running (1), finished (2).
 */
public abstract class WiFiTask {

    public static final int STATE_CREATED = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;

    private int state = STATE_CREATED;
    private Runnable onFinish;

    public int getState() {
        return state;
    }

    /**
     * Marks the task running; onFinish runs once when the task finishes.
     */
    public void start(Runnable onFinish) {
        // Starting a task again replaces onFinish and marks it running anew.
        this.onFinish = onFinish;
        state = STATE_RUNNING;
    }

    public void finish() {
        // onFinish runs at most once, even when a cancel and a result both finish the task.
        if (state == STATE_FINISHED) {
            return;
        }
        state = STATE_FINISHED;
        Runnable r = onFinish;
        // Dropped so the task holds no reference to the engine after finishing.
        onFinish = null;
        if (r != null) {
            r.run();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{state=" + state + "}";
    }
}
