package pay;

/**
 * Runs one payment; the action reports its result through callback.ResultBroadcaster.
 */
public class PaymentTask {
    private final PayAction action;

    public PaymentTask(PayAction action) {
        this.action = action;
    }

    /**
     * Calls pay on every start; the task keeps no state of its own.
     */
    public void start() {
        action.pay();
    }
}
