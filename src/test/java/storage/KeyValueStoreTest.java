/*
 * Checks that registering a StreamLoader on a named KeyValueStore reads the loader's JSON at once,
 * closes the stream, and answers slash-separated paths into the nested objects. It also covers
 * typed reads, defaults for missing keys, putString replacing a loaded value, and
 * getInstanceByName returning the same instance for the same name.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyValueStoreTest {

    @Test
    public void loaderStreamIsReadIntoPathsAndClosed() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicBoolean closed = new AtomicBoolean();
        String json = "{\"client\":{\"app_id\":\"104\",\"debug\":true},\"region\":\"CN\"}";
        KeyValueStore store = KeyValueStore.getInstanceByName(context, "kv-test");

        // close is overridden to record the call. closed is asserted right after registerLoader,
        // so loading and closing must happen inside that call.
        store.registerLoader(new StreamLoader(context) {
            @Override
            public InputStream open(Context ctx) {
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)) {
                    @Override
                    public void close() {
                        closed.set(true);
                    }
                };
            }
        });

        assertTrue(closed.get());
        // A leading slash may be given or left out, and the string "104" reads back as the int
        // 104.
        assertEquals("104", store.getString("/client/app_id"));
        assertEquals(104, store.getInt("client/app_id"));
        assertTrue(store.getBoolean("client/debug", false));
        assertEquals(7, store.getIntWithDefault("client/missing", 7));
        assertFalse(store.contains("client/missing"));
        store.putString("region", "DE");
        assertEquals("DE", store.getString("region"));
        assertTrue(store == KeyValueStore.getInstanceByName(context, "kv-test"));
    }
}
