package app.util;

/**
 * Returning true suppresses the toast about to be shown.
 */
public interface ToastInterceptor {
    /**
     * Checked before each toast; true drops it without cancelling the current one.
     */
    boolean shouldIntercept();
}
