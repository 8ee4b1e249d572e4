/*
 * A single shared mapper that fills the incoming ArrayList with the four device config items
 * through addConfigItems and returns that same list.
 */
package app.iot.gateway;

import java.util.ArrayList;

import io.reactivex.rxjava3.functions.Function;

public final class DeviceListMapper implements Function {
    public static final DeviceListMapper DEVICE_LIST_MAPPER = new DeviceListMapper();

    @Override
    public final Object apply(Object obj) throws Throwable {
        ArrayList list = (ArrayList) obj;
        DeviceConfigListFragment.addConfigItems(list);
        return list;
    }
}
