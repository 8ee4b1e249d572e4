// Stand-in for the camera maker's open SDK (com.videogo): JSON to object, done with Gson.
package com.videogo.util;

import com.google.gson.Gson;

public class JsonTools {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
