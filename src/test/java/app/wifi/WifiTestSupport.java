package app.wifi;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/**
 * Each test has a new Application, while WifiManager2 keeps the client of the first one it was given
 * in this JVM: the tests start it again on their own Application, as a new process would.
 */
public final class WifiTestSupport {

    private WifiTestSupport() {
    }

    public static void startOnThisApplication() throws ReflectiveOperationException {
        WifiManager2 manager = WifiManager2.getInstance();
        // Both private fields are reset so init accepts this Application. The names must match
        // WifiManager2's fields, or getDeclaredField throws NoSuchFieldException.
        for (String name : new String[]{"client", "initialized"}) {
            Field field = WifiManager2.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(manager, name.equals("client") ? null : Boolean.FALSE);
        }
        manager.init(RuntimeEnvironment.getApplication());
    }
}
