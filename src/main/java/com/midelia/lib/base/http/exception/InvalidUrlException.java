/*
 * Error whose user-facing message is a fixed prefix followed by the url.
 */
package com.midelia.lib.base.http.exception;

public class InvalidUrlException extends AppRuntimeException {
    public InvalidUrlException(String url) {
        super("无效的地址：" + url);
    }
}
