/*
 * One payment operation; PaymentTask.start calls pay with no arguments.
 */
package pay;

public interface PayAction {
    void pay();
}
