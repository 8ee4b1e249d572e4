/*
 * Holds one list; each item is passed with that list to MainActivity.addToList, and the same list
 * instance is returned every time.
 */
package app.iot.gateway;

import com.midelia.iot.MainActivity;

import java.util.List;

import io.reactivex.rxjava3.functions.Function;

public final class ListMergeFunction implements Function<Object, List> {
    public final List list;

    public ListMergeFunction(List list) {
        this.list = list;
    }

    @Override
    public final List apply(Object obj) throws Throwable {
        MainActivity.addToList(this.list, obj);
        return this.list;
    }
}
