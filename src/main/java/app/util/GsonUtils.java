/*
 * Converts between Java objects, JSON text, Gson trees and files, and reads single typed members
 * out of a JsonObject without throwing. Almost every conversion goes through one shared Gson that
 * getGson builds on first use with a fixed date pattern, null serialization and a
 * CharSequenceAdapterFactory for String. A second, pretty-printing Gson with a CharSequence
 * interface adapter serves only toJsonWithInterfaces. The TypeToken and Class overloads reduce to
 * the Type-based forms, and each getX helper delegates to its getXOrDefault twin, which turns any
 * failure into the given default.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.midelia.lib.base.utils.gson.CharSequenceAdapterFactory;
import com.midelia.lib.base.utils.gson.InterfaceAdapter;

import app.util.ParameterizedTypeImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 进行一些Gson类的操作
 */
public class GsonUtils {

    /**
     * Stays null until the first conversion; getGson then builds it once and reuses it for every
     * later call.
     */
    private static Gson gson;
    /**
     * Built lazily by getGsonWithInterfaces and kept apart from gson, so pretty printing and the
     * CharSequence interface adapter affect only toJsonWithInterfaces output.
     */
    private static Gson gsonWithInterfaces;

    /**
     * @return Json 字符串
     */
    public static String toJson(Object src) {
        return getGson().toJson(src);
    }

    public static JsonElement toJsonTree(Object src) {
        return getGson().toJsonTree(src);
    }

    public static <T> JsonElement toJsonTreeWithToken(Object src, TypeToken<T> type) {
        return toJsonTreeWithType(src, type.getType());
    }

    /**
     * Serializing with an explicit type uses that declared type rather than the runtime class of
     * src, which keeps generic element types such as a List<Foo> intact.
     */
    public static JsonElement toJsonTreeWithType(Object src, Type type) {
        return getGson().toJsonTree(src, type);
    }

    /** 使用格式化输出的Gson转为json字符串 */
    public static String toJsonWithInterfaces(Object src) {
        return getGsonWithInterfaces().toJson(src);
    }

    public static <T> T fromJsonElementWithToken(JsonElement json, TypeToken<T> token) {
        return fromJsonElementType(json, token.getType());
    }

    public static <T> T fromJsonElement(JsonElement json, Class<T> tClass) {
        return getGson().fromJson(json, tClass);
    }

    public static <T> T fromJsonElementType(JsonElement json, Type type) {
        return getGson().fromJson(json, type);
    }

    /**
     * A fresh Gson holding only this deserializer is built on each call, so the shared date
     * pattern, null serialization and String adapter from getGson do not apply here.
     */
    public static <T> T fromJsonWithDeserializer(JsonElement jsonElement, Type type, JsonDeserializer<T> deserializer) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(type, deserializer);
        Gson gson = builder.create();
        return gson.fromJson(jsonElement, type);
    }

    /**
     * A missing file surfaces as FileNotFoundException from the FileReader constructor before any
     * parsing starts.
     */
    public static <T> T fromJsonFile(File jsonFile, Class<T> tClass) throws FileNotFoundException {
        //使用宽松模式解析
        JsonReader reader = new JsonReader(new FileReader(jsonFile));
        reader.setLenient(true);
        return getGson().fromJson(reader, tClass);
    }

    /**
     * Chooses the source by runtime type: a String is parsed as JSON text, a JsonElement is mapped
     * directly, and a File is read leniently, giving null when it does not exist.
     */
    public static <T> T fromAnyJson(Object object, Class<T> tClass) {

        if (object instanceof String) {
            return fromJsonString((String)object, tClass);
        }
        if (object instanceof JsonElement) {
            return fromJsonElement((JsonElement)object, tClass);
        }
        if (object instanceof File) {
            try {
                return fromJsonFile((File)object, tClass);
            } catch (FileNotFoundException e) {
                return null;
            }
        }

        // Any other object is serialized and parsed back, converting it by matching member names;
        // e.g. a map {"id":3} becomes the text {"id":3} and then a tClass instance whose id is 3.
        final String json = toJson(object);
        return fromJsonString(json, tClass);
    }

    public static <T> T fromJsonWithToken(String json, TypeToken<T> token) {
        return fromJsonType(json, token.getType());
    }

    public static <T> T fromJsonString(String json, Class<T> tClass) {
        return getGson().fromJson(json, tClass);
    }

    /**
     * Builds a parameterized type from classRaw with the arguments GenericTypes.toTypeArgs derives
     * from classT, then parses with it; T is unchecked and becomes whatever the caller assigns the
     * result to.
     */
    public static <T> T fromJsonGeneric(String json, Class<?> classRaw, Class<?> classT) {
        Type[] types = GenericTypes.toTypeArgs(classT);
        Type type = new ParameterizedTypeImpl(classRaw, types);
        return fromJsonType(json, type);
    }

    /**
     * Like fromJsonGeneric, except the caller supplies the type arguments directly; e.g.
     * List.class with {String.class} reads a List<String>.
     */
    public static <T> T fromJsonParameterized(String json, Class<?> classRaw, Type[] typeArgs) {
        Type type = new ParameterizedTypeImpl(classRaw, typeArgs);
        return fromJsonType(json, type);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    /**
     * Dates use year-month-day, a literal T, the time with milliseconds and a literal Z;
     * serializeNulls writes null fields as explicit null members instead of omitting them.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                   .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                   .serializeNulls()
                   .registerTypeAdapterFactory(new CharSequenceAdapterFactory(String.class))
                   .create();
        }
        return gson;
    }

    private static Gson getGsonWithInterfaces() {
        if (gsonWithInterfaces == null) {
            gsonWithInterfaces = new GsonBuilder()
                   .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                   .serializeNulls()
                   .registerTypeAdapter(CharSequence.class, new InterfaceAdapter<>())
                   .setPrettyPrinting()
                   .create();
        }
        return gsonWithInterfaces;
    }

    /**
     * Uses the keyName member only when jsonElement is an object holding an array there, uses a
     * bare array as it is, and otherwise logs an error and returns null. For example,
     * {"items":[1,2]} with "items" yields two elements, while {"items":5} yields null; type must
     * describe the whole list.
     */
    public static <T> List<T> parseList(JsonElement jsonElement, String keyName, Type type) {
        JsonElement listOfElement;

        if (jsonElement.isJsonObject() && ((JsonObject)jsonElement).has(keyName)) {
            listOfElement = ((JsonObject)jsonElement).get(keyName);
            if (!listOfElement.isJsonArray()) {
                listOfElement = null;
            }
        } else if (jsonElement.isJsonArray()) {
            listOfElement = jsonElement;
        } else {
            listOfElement = null;
        }

        if (listOfElement != null) {
            return getGson().fromJson(listOfElement, type);
        } else {
            Logger.error("Error: parse json array but not found the array element");
            return null;
        }
    }

    /** 保证不落空成员时，返回false-------------------------------------------- */
    public static boolean getBoolean(JsonObject jsonObject, String key) {
        return getBooleanOrDefault(jsonObject, key, false);
    }

    /**
     * A missing key makes get return null, so the call throws, and JSON null or an object rejects
     * getAsBoolean; both give def. A string member is parsed instead, so "true" gives true and any
     * other text gives false, not def.
     */
    public static boolean getBooleanOrDefault(JsonObject jsonObject, String key, boolean def) {
        try {
            return jsonObject.get(key).getAsBoolean();
        } catch (Exception e) {
            return def;
        }
    }

    /** 保证不落空成员时，返回0-------------------------------------------- */
    public static float getFloat(JsonObject jsonObject, String key) {
        return getFloatOrDefault(jsonObject, key, 0);
    }

    /**
     * A numeric string is parsed, so {"f":"2.5"} gives 2.5f, while text that is not a number gives
     * def.
     */
    public static float getFloatOrDefault(JsonObject jsonObject, String key, float def) {
        try {
            return jsonObject.get(key).getAsFloat();
        } catch (Exception e) {
            return def;
        }
    }

    /** 保证不落空成员时，返回0-------------------------------------------- */
    public static int getInt(JsonObject jsonObject, String key) {
        return getIntOrDefault(jsonObject, key, 0);
    }

    /**
     * {"n":"12"} gives 12 because getAsInt parses string members; {"n":"abc"} or a missing key
     * gives def.
     */
    public static int getIntOrDefault(JsonObject jsonObject, String key, int def) {
        try {
            return jsonObject.get(key).getAsInt();
        } catch (Exception e) {
            return def;
        }
    }

    /** 保证不落空成员时，返回null-------------------------------------------- */
    public static JsonArray getJsonArray(JsonObject jsonObject, String key) {
        return getJsonArrayOrDefault(jsonObject, key, null);
    }

    /**
     * getAsJsonArray throws for any other kind of element, so a member that is not an array
     * returns def, just as a missing key does.
     */
    public static JsonArray getJsonArrayOrDefault(JsonObject jsonObject, String key, JsonArray def) {
        try {
            return jsonObject.get(key).getAsJsonArray();
        } catch (Exception e) {
            return def;
        }
    }

    public static JsonObject getJsonObject(JsonObject jsonObject, String key) {
        return getJsonObjectOrDefault(jsonObject, key, null);
    }

    /**
     * As with arrays, a missing key or a member that is not an object yields def.
     */
    public static JsonObject getJsonObjectOrDefault(JsonObject jsonObject, String key, JsonObject def) {
        try {
            return jsonObject.get(key).getAsJsonObject();
        } catch (Exception e) {
            return def;
        }
    }

    /** 保证不落空成员时，返回空字符串""-------------------------------------------- */
    public static String getString(JsonObject jsonObj, String key) {
        return getStringOrDefault(jsonObj, key, "");
    }

    /**
     * A number member comes back as its text, so 5 gives "5"; JSON null, an object or a missing
     * key gives def.
     */
    public static String getStringOrDefault(JsonObject jsonObj, String key, String def) {
        try {
            return jsonObj.get(key).getAsString();
        } catch (Exception e) {
            return def;
        }
    }
}
