/*
 * Reply sent from native code back to the page: a status code string, a progress value, a payload
 * of type T and a description. The nested Code annotation gathers the status strings in use.
 * create builds the common String-payload case in one call; ConnectWifiStrategy uses it for
 * password errors, serializing the whole object to JSON and wrapping that JSON in a Throwable
 * message.
 */
package com.midelia.h5plus.plugin.vo.natives;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import androidx.annotation.IntRange;

public class NativeResponseVo<T> {

    @SerializedName("code")
    private String code;

    @SerializedName("progress")
    private int progress;

    @SerializedName("data")
    private T data;

    @SerializedName("desc")
    private String desc;

    /**
     * Example: create(Code.PASSWORD_EMPTY, "", 0, msg) yields code "501", empty data, progress 0
     * and msg as desc.
     */
    public static NativeResponseVo<String> create(String code, String data, int progress, String desc) {
        NativeResponseVo<String> responseVo = new NativeResponseVo<>();
        responseVo.setCode(code);
        responseVo.setData(data);
        responseVo.setProgress(progress);
        responseVo.setDesc(desc);
        return responseVo;
    }

    /**
     * SOURCE retention means the annotation itself is dropped at compile time; at run time only
     * its String constants are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
        public static final String SUCCESS = "200";

        public static final String ERROR = "500";
        /**
         * 密码为空
         */
        public static final String PASSWORD_EMPTY = "501";
        /**
         * 密码错误
         */
        public static final String PASSWORD_WRONG = "502";
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public int getProgress() {
        return progress;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        this.progress = progress;
    }
}
