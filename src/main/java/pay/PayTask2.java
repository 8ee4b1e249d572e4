package pay;

/**
 * Runs one payment; the action reports its result through callback.ResultBroadcaster.
 */
public class PayTask2 {
    private final PayAction action;

    public PayTask2(PayAction action) {
        this.action = action;
    }

    public void start() {
        action.pay();
    }
}
