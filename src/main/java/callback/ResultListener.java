/*
 * Receives one payment result; ResultBroadcaster removes it before calling.
 */
package callback;

public interface ResultListener {
    void onResult(PayResult result);
}
