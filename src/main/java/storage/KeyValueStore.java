/*
 * Abstract key-value store with one cached instance per name, kept in a static map. Each instance
 * is created as a KeyValueStoreImpl on first request, and getInstance uses the package name as the
 * default name.
 */
package storage;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import impl.KeyValueStoreImpl;

/**
 * 键值存储，按名称缓存实例
 */
public abstract class KeyValueStore {
    private static final Map<String, KeyValueStore> instances = new HashMap<>();
    private static final Object lock = new Object();

    public static KeyValueStore getInstance(Context context) {
        // The application context is preferred because the cached store outlives callers; the
        // given context is used if that is null.
        Context ctx = context.getApplicationContext();
        if (ctx == null) {
            ctx = context;
        }
        return getInstanceByName(ctx, ctx.getPackageName());
    }

    public static KeyValueStore getInstanceByName(Context context, String name) {
        // Lookup and creation share one lock, so each name maps to a single instance even under
        // concurrent calls. Later calls get the cached store, and the context they pass is not
        // used.
        synchronized (lock) {
            KeyValueStore store = instances.get(name);
            if (store == null) {
                store = new KeyValueStoreImpl(context, name);
                instances.put(name, store);
            }
            return store;
        }
    }

    public abstract String getString(String key);

    public abstract String getStringWithDefault(String key, String defaultValue);

    public abstract void putString(String key, String value);

    public abstract boolean contains(String key);

    public abstract int getInt(String key);

    public abstract boolean getBoolean(String key, boolean defaultValue);

    public abstract int getIntWithDefault(String key, int defaultValue);

    public abstract void registerLoader(StreamLoader loader);

    public abstract void load(InputStream is);
}
