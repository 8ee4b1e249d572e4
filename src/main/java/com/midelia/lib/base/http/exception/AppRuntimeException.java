package com.midelia.lib.base.http.exception;

/**
 * An error whose message is meant for the user.
 */
public class AppRuntimeException extends RuntimeException {
    /**
     * The message is shown to the user as it is.
     */
    public AppRuntimeException(String message) {
        super(message);
    }
}
