// Stand-in for the camera maker's open SDK (com.videogo): its unchecked SDK error.
package com.videogo.exception;

public class BaseSdkRuntimeException extends RuntimeException {
    public BaseSdkRuntimeException(String message) {
        super(message);
    }
}
