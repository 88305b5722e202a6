package com.mivaro.aiheadset.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON on Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Malformed text throws JsonSyntaxException here. Use fromJson2 to get null instead.
        return GSON.fromJson(json, clazz);
    }

    /** Like {@link #fromJson}, but null for null or malformed text. */
    public static <T> T fromJson2(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // Only JsonSyntaxException is caught. Any other exception from Gson still reaches the
            // caller.
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            LogUtils.error("fromJson2 " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }
}
