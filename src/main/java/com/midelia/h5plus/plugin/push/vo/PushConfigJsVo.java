/*
 * Gson-mapped push payload, read by the push strategies through the JSON keys alias, tags and
 * isSelf.
 */
package com.midelia.h5plus.plugin.push.vo;

import com.google.gson.annotations.SerializedName;

public class PushConfigJsVo {

    @SerializedName("alias")
    private String alias;
    /**
     * This stays null when the key is absent, and setTags passes that value on unchanged.
     */
    @SerializedName("tags")
    private String[] tags;
    /**
     * This is a primitive, so a missing key reads as false.
     */
    @SerializedName("isSelf")
    private boolean isSelf;


    public String getAlias() {
        return alias;
    }

    public String[] getTags() {
        return tags;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }
}
