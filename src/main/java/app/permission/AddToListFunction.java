/*
 * RxJava mapping step. It passes the held list and each emitted value, cast to String, to the
 * fragment's addPermissionInfo, then returns that same list downstream.
 */
package app.permission;

import java.util.List;

import io.reactivex.rxjava3.functions.Function;

public final class AddToListFunction implements Function {
    public final PermissionListFragment target;
    public final List items;

    public AddToListFunction(PermissionListFragment permissionListFragment, List list) {
        this.target = permissionListFragment;
        this.items = list;
    }

    @Override
    public final Object apply(Object obj) {
        this.target.addPermissionInfo(this.items, (String) obj);
        return this.items;
    }
}
