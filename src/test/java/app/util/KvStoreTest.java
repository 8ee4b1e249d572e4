/*
 * Stores one value of each supported kind in KvStore, reads each back with its typed getter, and
 * checks the defaults that missing keys return. Strings, numbers and booleans have their own
 * getters, while beans and lists are read back through Gson types and an Intent as a Parcelable.
 * Storing null, remove and clear each take keys away, after which the getters fall back to their
 * defaults.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KvStoreTest {

    /**
     * A plain class with package-private fields that Gson fills by name when the bean is read
     * back.
     */
    public static class Bean {
        String name;
        int age;
    }

    @Test
    public void storesEachKindAndRemovesAndClears() {
        KvStore.put("s", "text");
        KvStore.put("i", 7);
        KvStore.put("l", 8L);
        KvStore.put("f", 1.5f);
        KvStore.put("b", true);
        Bean bean = new Bean();
        bean.name = "n";
        bean.age = 3;
        KvStore.put("bean", bean);
        KvStore.put("list", Arrays.asList("a", "b"));
        // An Intent stands in for any Parcelable, and its action has to survive the round trip.
        KvStore.put("parcel", new Intent("act"));

        assertEquals("text", KvStore.getString("s"));
        assertEquals(7, KvStore.getInt("i"));
        assertEquals(8L, KvStore.getLong("l"));
        assertEquals(1.5f, KvStore.getFloat("f"), 0f);
        assertTrue(KvStore.getBoolean("b"));
        assertEquals(3, KvStore.getBean("bean", Bean.class).age);
        // A TypeToken carries the generic type, so the JSON comes back as a List of String.
        List<String> list = KvStore.getJsonObject("list", new TypeToken<List<String>>() { });
        assertEquals(Arrays.asList("a", "b"), list);
        assertEquals("act", KvStore.getParcelable("parcel", Intent.class).getAction());
        // A missing key reads as an empty string, not null.
        assertEquals("", KvStore.getString("missing"));

        // Putting null removes the key instead of storing a value.
        KvStore.put("s", null);
        assertFalse(KvStore.containsKey("s"));
        KvStore.remove("i");
        // A removed int reads as 0.
        assertEquals(0, KvStore.getInt("i"));
        KvStore.clear();
        assertFalse(KvStore.containsKey("b"));
        // After clear, the object getter returns null instead of a default instance.
        assertNull(KvStore.getJsonObject("bean", new TypeToken<Bean>() { }));
    }
}
