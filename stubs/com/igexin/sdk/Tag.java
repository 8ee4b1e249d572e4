// Stand-in for the push service SDK's com.igexin.sdk.Tag (UniPush / Getui, not served here): one tag name.
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
