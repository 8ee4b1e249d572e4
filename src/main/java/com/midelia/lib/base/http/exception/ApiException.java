package com.midelia.lib.base.http.exception;

import net.sydalor.ApiResult;

/**
 * A server answer whose code is not a success.
 */
public class ApiException extends AppRuntimeException {
    private final ApiResult<?> result;

    public ApiException(ApiResult<?> result) {
        // The message is kept only when the result has a code; otherwise it is null.
        super(result.getCode() == null ? null : result.getMessage());
        this.result = result;
    }

    public ApiResult<?> getResult() {
        return result;
    }
}
