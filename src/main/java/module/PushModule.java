/*
 * Push service contract: set tags, and bind or unbind an alias, each returning a boolean.
 */
package module;

import android.content.Context;

public interface PushModule {
    boolean setTags(String[] tags);

    boolean bindAlias(Context context, String alias);

    boolean unbindAlias(Context context, String alias, boolean isSelf);
}
