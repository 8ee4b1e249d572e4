/*
 * Unchecked exception that carries an integer error code next to its message, so a catcher can
 * read getErrorCode. create is a static shortcut for the constructor.
 */
package com.oblatix.sdk.videotalk.exception;

/**
 * Unchecked SDK error with an error code.
 */
public class BaseSdkRuntimeException extends RuntimeException {
    private final int errorCode;

    public BaseSdkRuntimeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public static BaseSdkRuntimeException create(int code, String msg) {
        return new BaseSdkRuntimeException(code, msg);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
