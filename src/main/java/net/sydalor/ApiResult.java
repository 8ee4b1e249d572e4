/*
 * Wraps a server reply that Gson reads from the keys code, desc and data. It turns the reply's
 * code into a success flag and a message.
 */
package net.sydalor;

import com.google.gson.annotations.SerializedName;

import app.util.GsonUtils;

public class ApiResult<T> {
    /**
     * 响应码，成功为200
     */
    @SerializedName("code")
    private String code;

    /**
     * 描述
     */
    @SerializedName("desc")
    private String desc;

    /**
     * 数据
     */
    @SerializedName("data")
    private T data;

    /**
     * The returned value is never null. When GsonUtils yields null, an empty result with
     * CODE_NULL_DATA is returned, and getMessage then reports MSG_NULL_DATA. The raw
     * ApiResult.class carries no type for T, so data is not converted to any caller type.
     */
    public static ApiResult parse(String resultString) {
        ApiResult result = GsonUtils.fromJsonString(resultString, ApiResult.class);
        if (result == null) {
            result = new ApiResult();
            result.setCode(ApiMessages.Code.CODE_NULL_DATA);
        }
        return result;
    }

    /**
     * 是否操作成功
     */
    public boolean isSuccess() {
        // Only the exact string "200" counts as success, so a missing code gives false.
        return ApiMessages.Code.CODE_OK.equals(code);
    }

    /**
     * 获取Message
     *
     * @return Message
     */
    public String getMessage() {
        String message;
        // A response without a code falls to the server's desc, as other codes do.
        switch (code == null ? "" : code) {
            case ApiMessages.Code.CODE_NULL_DATA:
                message = ApiMessages.Message.MSG_NULL_DATA;
                break;
            case ApiMessages.Code.CODE_SERVER_ERROR:
                message = ApiMessages.Message.MSG_SERVER_ERROR;
                break;
            case ApiMessages.Code.CODE_OK:
                message = ApiMessages.Message.MSG_OK;
                break;
            case ApiMessages.Code.CODE_PARSE_ERROR:
                message = ApiMessages.Message.MSG_PARSE_ERROR;
                break;
            // Codes with no fixed text, such as "500", return the server's desc, which may itself
            // be null.
            default:
                message = desc;
                break;
        }
        return message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
