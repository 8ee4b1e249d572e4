// Stand-in for the camera maker's open SDK (com.videogo): a request whose @HttpParam fields become form parameters.
package com.videogo.openapi.bean;

import com.videogo.openapi.annotation.HttpParam;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseInfo {
    /** The @HttpParam fields of this object (and its superclasses) as name -> value text. */
    public Map<String, String> toParams() {
        Map<String, String> params = new LinkedHashMap<>();
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                HttpParam param = field.getAnnotation(HttpParam.class);
                if (param == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(this);
                    params.put(param.name(), value == null ? "" : String.valueOf(value));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }
}
