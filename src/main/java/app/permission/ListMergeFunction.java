/*
 * RxJava mapping step. It passes the held list and the emitted list to
 * PermissionListFragment.distinctPermissions and returns the held list, not the emitted one.
 */
package app.permission;

import java.util.List;

import io.reactivex.rxjava3.functions.Function;

public final class ListMergeFunction implements Function {
    public final List items;

    public ListMergeFunction(List list) {
        this.items = list;
    }

    @Override
    public final Object apply(Object obj) throws Throwable {
        PermissionListFragment.distinctPermissions(this.items, (List) obj);
        return this.items;
    }
}
