/*
 * Gson serializer and deserializer that wraps a value as an object holding its runtime class name
 * and its own JSON, then uses that name to rebuild the concrete class when reading it back.
 */
package com.midelia.lib.base.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 序列化时把对象的实际类型（全路径字符串）写入"type"，对象本身写入"data"，
 * 反序列化时按"type"加载类再解析"data"
 */

public final class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

    private JsonElement getMember(final JsonObject object, String memberName) {
        final JsonElement member = object.get(memberName);
        // A missing member makes the whole value fail to parse instead of giving a partial object.
        if (member == null)
            throw new JsonParseException("no'" + memberName + "' member found in what was expected to be an interface wrapper");
        return member;
    }

    private Type loadClass(final JsonElement className) {
        try {
            // The text must be a fully qualified class name that this class loader can find; an
            // unknown name becomes a JsonParseException.
            return Class.forName(className.getAsString());
        } catch (final ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // A non-object element makes getAsJsonObject throw before any member is read.
        final JsonObject jsonObject = jsonElement.getAsJsonObject();
        final JsonElement typeName = getMember(jsonObject, "type");
        return jsonDeserializationContext.deserialize(getMember(jsonObject, "data"), loadClass(typeName));
    }

    @Override
    public JsonElement serialize(T object, Type type, JsonSerializationContext jsonSerializationContext) {
        final JsonObject jsonObject = new JsonObject();
        // The runtime class is recorded, not the declared type, so a value of class a.b.C is
        // written as {"type":"a.b.C","data":{...}}.
        jsonObject.addProperty("type", object.getClass().getName());
        jsonObject.add("data", jsonSerializationContext.serialize(object));
        return jsonObject;
    }
}
