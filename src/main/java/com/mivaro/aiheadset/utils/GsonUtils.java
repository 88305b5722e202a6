package com.mivaro.aiheadset.utils;

import com.google.gson.Gson;

/**
 * A second shared Gson with default settings, matching JsonUtils.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toGson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toBean(String json, Class<T> clazz) {
        // Malformed text throws JsonSyntaxException here, unlike JsonUtils.fromJson2.
        return GSON.fromJson(json, clazz);
    }
}
