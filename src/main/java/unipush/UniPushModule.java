/*
 * Push module backed by the push SDK's PushManager. Tags and alias are sent to the SDK and copied
 * into the fields only when the SDK reports success. getState therefore shows the last accepted
 * alias and tags, together with the auto-notification flag read from the key-value store.
 */
package unipush;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.Arrays;

import app.util.AppContext;
import app.util.KvStore;
import module.PushModule;

/**
 * The push module that ModuleManager.getPushModule() hands out (registered by UniPushApp).
 */
public class UniPushModule implements PushModule {
    private String alias;
    private String[] tags = new String[0];

    @Override
    public boolean setTags(String[] tags) {
        // Each name is wrapped in an SDK Tag. An empty array sends an empty tag list.
        Tag[] tagParam = new Tag[tags.length];
        for (int i = 0; i < tags.length; i++) {
            tagParam[i] = new Tag();
            tagParam[i].setName(tags[i]);
        }
        // A result of 0 counts as accepted. The current time in milliseconds goes along as the
        // call's sequence string.
        boolean done = PushManager.getInstance().setTag(AppContext.getApplication(), tagParam, String.valueOf(System.currentTimeMillis())) == 0;
        if (done) {
            // A copy is kept, so later changes to the caller's array leave the stored tags alone.
            this.tags = tags.clone();
        }
        return done;
    }

    @Override
    public boolean bindAlias(Context context, String alias) {
        boolean done = PushManager.getInstance().bindAlias(context, alias);
        if (done) {
            this.alias = alias;
        }
        return done;
    }

    @Override
    public boolean unbindAlias(Context context, String alias, boolean isSelf) {
        boolean done = PushManager.getInstance().unBindAlias(context, alias, isSelf);
        if (done) {
            // After a successful unbind the stored alias is cleared, whichever alias was passed.
            this.alias = null;
        }
        return done;
    }

    /** Notifications pop up by themselves only while the app is in the background (UniPushApp). */
    public boolean isAutoNotification() {
        // true when nothing is stored.
        return KvStore.getBooleanOrDefault("auto_notification", true);
    }

    /** What the push screen shows. */
    public String getState() {
        return "alias: " + alias + "\ntags: " + Arrays.toString(tags) + "\nauto_notification: " + isAutoNotification();
    }
}
