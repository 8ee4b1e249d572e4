// Stand-in for the camera maker's open SDK (com.videogo): fills an object's fields from the JSON keys of the same name.
package com.videogo.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionUtils {
    public static void convJSONToObject(JSONObject json, Object target) throws JSONException {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                String name = field.getName();
                try {
                    if (type == int.class || type == Integer.class) {
                        field.set(target, json.getInt(name));
                    } else if (type == long.class || type == Long.class) {
                        field.set(target, json.getLong(name));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(target, json.getBoolean(name));
                    } else if (type == double.class || type == Double.class) {
                        field.set(target, json.getDouble(name));
                    } else if (type == String.class) {
                        field.set(target, json.getString(name));
                    }
                } catch (IllegalAccessException e) {
                    throw new JSONException(e.getMessage());
                }
            }
        }
    }
}
