/*
 * Carries an action string and an untyped payload, both fixed at construction, so listeners can
 * tell which kind of control result occurred.
 */
package speech;

public class SpeechEvent {

    private String action;
    private Object data;

    /**
     * Listeners compare getAction against these values; the constructor accepts any string, so
     * nothing limits an event to these four.
     */
    public static final String ACTION_SUCCESS = "control_success";
    public static final String ACTION_FAILS = "control_fails";
    public static final String ACTION_OTHER = "control_other";
    public static final String ACTION_FINISH = "control_finish";

    public SpeechEvent(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SpeechEvent{" +
                "action='" + action + '\'' +
                ", data=" + data +
                '}';
    }
}
