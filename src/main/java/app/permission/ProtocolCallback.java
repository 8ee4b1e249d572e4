/*
 * Receives the user's agree or disagree choice from the protocol dialog.
 */
package app.permission;

public interface ProtocolCallback {

    void onPositive();

    void onNegative();
}
