/*
 * A listener with two argument-free hooks, onStart and onStop.
 */
package module;

public interface EmptyModuleLifecycleCallback {
    void onStart();

    void onStop();
}
