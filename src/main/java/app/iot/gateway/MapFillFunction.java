/*
 * Holds a list and a map; each item goes with both to WifiListFragment.collectObject, and the same
 * map instance is returned each time.
 */
package app.iot.gateway;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.functions.Function;

public final class MapFillFunction implements Function {
    public final List list;
    public final Map map;

    public MapFillFunction(List list, Map map) {
        this.list = list;
        this.map = map;
    }

    @Override
    public final Object apply(Object obj) throws Throwable {
        WifiListFragment.collectObject(this.list, this.map, obj);
        return this.map;
    }
}
