/*
 * Gson-mapped key/value pair whose value type T is chosen by the caller. When Gson reads it, the
 * concrete T has to be supplied as a parameterized Type; otherwise value comes back as Gson's
 * generic structures such as maps.
 */
package com.midelia.h5plus.plugin.vo.js;

import com.google.gson.annotations.SerializedName;

public class CacheJsVo<T> {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private T value;

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(T value) {
        this.value = value;
    }

}
