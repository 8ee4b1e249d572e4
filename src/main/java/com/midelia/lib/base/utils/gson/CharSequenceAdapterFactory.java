/*
 * Gson factory that reads and writes values declared as CharSequence with the adapter of a chosen
 * implementation class.
 */
package com.midelia.lib.base.utils.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * CharSequence的适配器，解析时使用指定的实现类
 */

public class CharSequenceAdapterFactory implements TypeAdapterFactory {
    private final Class<? extends CharSequence> implementationClass;

    public CharSequenceAdapterFactory(Class<? extends CharSequence> implementationClass) {
        this.implementationClass = implementationClass;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Only the exact raw type CharSequence matches; String and other subtypes get null, which
        // makes Gson go on to its other factories.
        if (!CharSequence.class.equals(type.getRawType())) {
            return null;
        }
        return (TypeAdapter<T>) gson.getAdapter(implementationClass);
    }
}
