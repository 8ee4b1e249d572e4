package com.oblatix.sdk.videotalk.exception;

/**
 * A call object could not be built.
 */
public class InitRuntimeException extends BaseSdkRuntimeException {
    /**
     * Catching BaseSdkRuntimeException also catches this, along with other coded SDK errors.
     */
    public InitRuntimeException(int errorCode, String message) {
        super(errorCode, message);
    }
}
