/*
 * Takes a Map, hands it with the stored list to WifiListFragment.buildResultList, and returns that
 * same list instance.
 */
package app.iot.gateway;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.functions.Function;

public final class MapMergeFunction implements Function {
    public final List list;

    public MapMergeFunction(List list) {
        this.list = list;
    }

    @Override
    public final Object apply(Object obj) throws Throwable {
        WifiListFragment.buildResultList(this.list, (Map) obj);
        return this.list;
    }
}
