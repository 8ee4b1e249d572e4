/*
 * Static key-value store over one named, multi-process, encrypted MMKV instance. Every operation
 * goes through getMmkv, which first initializes MMKV with the application if init has not run. put
 * stores a value according to its runtime type: typed setters for String and boxed primitives,
 * MMKV encoding for Parcelables, and Gson JSON for everything else. Reads must use the getter that
 * matches how the value was written.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;

/**
 * MMKV-backed key-value storage.<p>
 * Values that are not primitives or Parcelables are stored as JSON.
 */
@SuppressWarnings({"WeakerAccess", "unused", "UnusedReturnValue"})
public class KvStore {

    private static final String storeName = "SuianjuMMKV";
    // Set to true before MMKV.initialize runs. Neither this flag nor init is synchronized.
    private static boolean initialized;

    @SuppressWarnings("unchecked") public static void put(String key, Object value) {
        Logger.error("key: " + key + " value: " + value);
        // Putting null deletes the key, so a later read returns that getter's default.
        if (value == null) {
            remove(key);
            return;
        }
        MMKV mmkv = getMmkv();
        Logger.error("mmkv: " + mmkv);
        if (value instanceof String) {
            mmkv.putString(key, (String) value);
        } else if (value instanceof Integer) {
            mmkv.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            mmkv.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            mmkv.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            mmkv.putBoolean(key, (Boolean) value);
        } else if (value instanceof Parcelable) {
            mmkv.encode(key, ((Parcelable) value));
        } else {
            Logger.error("json:" + GsonUtils.toJson(value));
            mmkv.putString(key, GsonUtils.toJson(value));
        }
    }

    public String getStoreName() {
        return storeName;
    }

    private static MMKV getMmkv() {
        if (!initialized) {
            init(AppContext.getApplication());
        }
        // A KvStore is created only to read the store name. The handle is looked up again on every
        // call, with multi-process mode and the crypt key.
        return MMKV.mmkvWithID(new KvStore().getStoreName(), MMKV.MULTI_PROCESS_MODE,
                "YOUR_MMKV_CRYPT_KEY");
    }

    public static void init(Context context) {
        initialized = true;
        // MMKV.initialize returns the root directory, which is logged here.
        Logger.error("mmkv rootDir:" + MMKV.initialize(context));
        Logger.error("mmkv debug:" + AppContext.isDebug());
        // Debug builds get MMKV debug logging; other builds get none.
        MMKV.setLogLevel(AppContext.isDebug() ? MMKVLogLevel.LevelDebug : MMKVLogLevel.LevelNone);
    }

    public static void setLogHandler(MMKVHandler logHandler) {
        MMKV.registerHandler(logHandler);
    }

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getMmkv().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getMmkv().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void remove(String key) {
        getMmkv().removeValueForKey(key);
    }

    public static boolean containsKey(String key) {
        return getMmkv().containsKey(key);
    }

    public static void clear() {
        getMmkv().clear();
    }

    public static String getString(String key) {
        // A missing key gives an empty string, not null.
        return getMmkv().getString(key, "");
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getMmkv().getString(key, defaultValue);
    }

    public static int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        return getMmkv().getInt(key, defaultValue);
    }

    public static long getLong(String key) {
        // Missing keys read as 0 here and in getFloat, and as false in getBoolean.
        return getMmkv().getLong(key, 0);
    }

    public static float getFloat(String key) {
        return getMmkv().getFloat(key, 0);
    }

    public static Boolean getBoolean(String key) {
        return getMmkv().getBoolean(key, false);
    }

    public static Boolean getBooleanOrDefault(String key, boolean defValue) {
        return getMmkv().getBoolean(key, defValue);
    }

    public static <T> T getJsonObject(String key, TypeToken<T> token) {
        // A missing key falls back to "[]", an empty JSON array. A JsonSyntaxException from
        // parsing is logged and the method returns null.
        String json = getMmkv().getString(key, "[]");
        Logger.error("json:" + json);
        T value = null;
        try {
            value = GsonUtils.fromJsonWithToken(json, token);
        } catch (JsonSyntaxException e) {
            Logger.error(e);
        }
        return value;
    }

    public static <T extends Parcelable> T getParcelable(String key, Class<T> tClass) {
        try {
            // tClass.newInstance() builds the default value, so a missing key returns a fresh
            // instance rather than null. T needs an accessible no-arg constructor; otherwise the
            // exception is caught and null is returned.
            return getMmkv().decodeParcelable(key, tClass, tClass.newInstance());
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * 用法 Entity entity = KvStore.getBean("key",Entity.class);
     * <pre>
     * 注意：
     *   被格式化的实体类的字段混淆时不要去除实体类字段的注解：
     *   如果字段的key值不一样，则会解析失败
     * </pre>
     */
    public static <T> T getBean(String key, Class<T> classType) {
        T bean = null;
        // A missing key falls back to "{}", an empty JSON object. Any parse exception is logged
        // and the method returns null.
        String beanStr = getStringOrDefault(key, "{}");
        try {
            bean = GsonUtils.fromJsonString(beanStr, classType);
        } catch (Exception e) {
            Logger.error(e);
        }
        return bean;
    }
}
