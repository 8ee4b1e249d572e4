package com.midelia.lib.base.http.exception;

/**
 * Raised when a retried call has used up its retries.
 */
public class RetryThrowableException extends AppRuntimeException {
    /**
     * Carries only the message; no cause or error code is kept.
     */
    public RetryThrowableException(String message) {
        super(message);
    }
}
