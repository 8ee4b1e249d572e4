// Stands in for Huawei AGConnect core's config reader implementation (com.huawei.agconnect:agconnect-core,
// not on Maven Central) behind storage.KeyValueStore: reads JSON config streams into "a/b/c" paths;
// values put with putString win over loaded ones.
package impl;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import storage.KeyValueStore;
import storage.StreamLoader;

public class KeyValueStoreImpl extends KeyValueStore {
    private final String name;
    private final Map<String, String> loaded = new HashMap<>();
    private final Map<String, String> custom = new HashMap<>();

    public KeyValueStoreImpl(Context context, String name) {
        this.name = name;
    }

    private static String path(String key) {
        return key.startsWith("/") ? key.substring(1) : key;
    }

    @Override
    public synchronized String getString(String key) {
        return getStringWithDefault(key, null);
    }

    @Override
    public synchronized String getStringWithDefault(String key, String defaultValue) {
        String p = path(key);
        if (custom.containsKey(p)) {
            return custom.get(p);
        }
        String value = loaded.get(p);
        return value != null ? value : defaultValue;
    }

    @Override
    public synchronized void putString(String key, String value) {
        custom.put(path(key), value);
    }

    @Override
    public synchronized boolean contains(String key) {
        String p = path(key);
        return custom.containsKey(p) || loaded.containsKey(p);
    }

    @Override
    public int getInt(String key) {
        return getIntWithDefault(key, 0);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    @Override
    public int getIntWithDefault(String key, int defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void registerLoader(StreamLoader loader) {
        try {
            load(loader.getStream());
        } finally {
            loader.close();
        }
    }

    @Override
    public synchronized void load(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            flatten("", new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("unreadable config for " + name, e);
        }
    }

    private void flatten(String prefix, JSONObject object) throws JSONException {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.get(key);
            if (value instanceof JSONObject) {
                flatten(prefix + key + "/", (JSONObject) value);
            } else if (value != JSONObject.NULL) {
                loaded.put(prefix + key, value instanceof JSONArray ? value.toString() : String.valueOf(value));
            }
        }
    }
}
