/*
 * Implements AliasFilter with no filtering. Every check returns false whatever the context, alias,
 * tag array or isSelf flag, so nothing is ever filtered.
 */
package app.fallback;

import android.content.Context;

import module.AliasFilter;

/**
 * 别名过滤器的空实现
 */
public class EmptyAliasFilter implements AliasFilter {

    @Override
    public boolean isAliasFiltered(Context context, String alias) {
        return false;    
    }

    @Override
    public boolean isTagFiltered(String[] arrayTag) {
        return false;    
    }

    @Override
    public boolean isSelfAliasFiltered(Context context, String alias, boolean isSelf) {
        return false;    
    }
    
}
