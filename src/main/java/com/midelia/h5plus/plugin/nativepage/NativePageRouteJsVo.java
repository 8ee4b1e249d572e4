/*
 * Gson-mapped route request from the page: a target path plus page data of type T. The route
 * plugin reads it with T as JsonElement, so each route converts the data itself.
 */
package com.midelia.h5plus.plugin.nativepage;

import com.google.gson.annotations.SerializedName;

public class NativePageRouteJsVo<T> {

    @SerializedName("path")
    private String path;
    @SerializedName("pageData")
    private T pageData;

    public T getPageData() {
        return pageData;
    }

    public void setPageData(T pageData) {
        this.pageData = pageData;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
