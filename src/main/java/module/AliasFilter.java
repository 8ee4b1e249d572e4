package module;

import android.content.Context;

/**
 * Decides which push aliases and tags are kept from the push service.
 */
public interface AliasFilter {
    boolean isAliasFiltered(Context context, String alias);

    boolean isTagFiltered(String[] arrayTag);

    /**
     * Like isAliasFiltered, but it is also told whether the alias is the current user's.
     */
    boolean isSelfAliasFiltered(Context context, String alias, boolean isSelf);
}
