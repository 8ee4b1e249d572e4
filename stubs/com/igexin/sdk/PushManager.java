// Stand-in for the push service SDK's com.igexin.sdk.PushManager (UniPush / Getui, not served here).
// There is no push server: it keeps this client's alias and tags as the service would record them.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String alias;
    private final List<String> tags = new ArrayList<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean bindAlias(Context context, String alias) {
        if (alias == null || alias.isEmpty()) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    /** isSelf: unbind only this client; the alias must be the one bound here. */
    public synchronized boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias == null || !alias.equals(this.alias)) {
            return false;
        }
        this.alias = null;
        return true;
    }

    /** 0 when the tags are set, 20001 for no tags (as the service answers). */
    public synchronized int setTag(Context context, Tag[] tagParam, String sn) {
        if (tagParam == null) {
            return 20001;
        }
        tags.clear();
        for (Tag tag : tagParam) {
            tags.add(tag.getName());
        }
        return 0;
    }
}
