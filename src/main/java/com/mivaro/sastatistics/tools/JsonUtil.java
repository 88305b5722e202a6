/*
 * Wraps one shared Gson whose int, long and double adapters turn an empty string or the text
 * "null" into zero instead of failing. It also offers toJson and fromJson helpers that log any
 * error and return null rather than throw. Both helpers use the same static gson, so this lenient
 * number parsing applies to every field of those types in any class they handle.
 */
package com.mivaro.sastatistics.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.internal.Primitives;

import java.io.StringWriter;
import java.lang.reflect.Type;

/**
 * All members are static. The shared gson registers each adapter for both the boxed and the
 * primitive type because Gson matches adapters by exact type, so an int field would not reach
 * IntegerAdapter if only Integer.class were registered.
 */
public final class JsonUtil {

    /**
     * 解析json的工具
     */
    private static final Gson gson = new GsonBuilder().registerTypeAdapter(Integer.class, new IntegerAdapter())
            .registerTypeAdapter(int.class, new IntegerAdapter())
            .registerTypeAdapter(Double.class, new DoubleAdapter())
            .registerTypeAdapter(double.class, new DoubleAdapter())
            .registerTypeAdapter(Long.class, new LongAdapter())
            .registerTypeAdapter(long.class, new LongAdapter())
            .create();

    /**
     * gson解析integer
     */
    private static class IntegerAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

        @Override
        public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            // The cast holds because this adapter is registered only for Integer and int.
            return new JsonPrimitive((Integer) src);
        }

        @Override
        public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseInteger(json);
        }

        /**
         * getAsString runs in its own try because it throws for arrays, objects and JsonNull, and
         * those cases fall through to getAsInt. For example, "" or "null" gives 0, "42" gives 42,
         * and "4x" gives a NumberFormatException rewrapped as JsonSyntaxException.
         */
        private static Integer parseInteger(JsonElement element) throws JsonParseException {
            try {
                if ("".equals(element.getAsString()) || "null".equals(element.getAsString())) {
                    return 0;
                }
            } catch (Exception ignore) {
                // ignore
            }

            try {
                // Only NumberFormatException is converted; any other exception from getAsInt
                // reaches Gson's caller unchanged.
                return element.getAsInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
    }

    /**
     * gson解析double
     */
    private static class DoubleAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

        @Override
        public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive((Double) src);
        }

        @Override
        public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseDouble(json);
        }

        /**
         * Uses the same fallback as parseInteger: blank or "null" text gives 0.0, otherwise
         * getAsDouble parses, so "1.5" gives 1.5 and "abc" becomes a JsonSyntaxException.
         */
        private static Double parseDouble(JsonElement element) throws JsonParseException {
            try {
                if ("".equals(element.getAsString()) || "null".equals(element.getAsString())) {
                    return 0D;
                }
            } catch (Exception ignore) {
                // ignore
            }

            try {
                return element.getAsDouble();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
    }



    /**
     * gson解析long
     */
    private static class LongAdapter implements JsonSerializer<Object>, JsonDeserializer<Object> {

        @Override
        public final JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive((Long) src);
        }

        @Override
        public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseLong(json);
        }

        /**
         * Uses the same fallback for long: blank or "null" gives 0L, and values beyond int range
         * such as "3000000000" parse normally.
         */
        private static Long parseLong(JsonElement element) throws JsonParseException {
            try {
                if ("".equals(element.getAsString()) || "null".equals(element.getAsString())) {
                    return 0L;
                }
            } catch (Exception ignore) {
                // ignore
            }

            try {
                return element.getAsLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
    }



    /**
     * A null src is written as the JSON literal null. Otherwise the runtime class drives
     * serialization, so Gson does not see the generic type arguments of src. Any Throwable is
     * logged and gives a null return, so callers must treat null as failure.
     */
    public static String toJson(Object src) {
        try {
            if (src == null) {
                StringWriter writer = new StringWriter();
                gson.toJson(JsonNull.INSTANCE, writer);
                return writer.toString();
            }
            StringWriter writer = new StringWriter();
            gson.toJson(src, src.getClass(), writer);
            return writer.toString();
        } catch (Throwable throwable) {
            Logger.error("JSONUtil", "toJson throwable " + throwable.toString());
            return null;
        }
    }


    /**
     * Returns null for null or empty input, for any parse failure, and when the JSON is the
     * literal null. Primitives.wrap lets callers pass int.class, because Class.cast on a primitive
     * class rejects every non-null object.
     */
    public static <T> T fromJson(String json, Class<T> src) {
        try {
            if (TextUtils.isEmpty(json)) {
                Logger.warn("JSONUtil", "fromJson json isEmpty");
                return null;
            }

            Object object = gson.fromJson(json, src);
            return Primitives.wrap(src).cast(object);

        } catch (Throwable throwable) {
            Logger.error("JSONUtil", "fromJson throwable " + throwable.toString());
            return null;
        }
    }



}
