/*
 * Reads field values through reflection, including private fields, by calling setAccessible. It
 * also maps an int value back to the name of the declared field that holds it. Failures are
 * printed and turned into sentinel results (null, -1 or "null") instead of being thrown.
 */
package com.mivaro.aiheadset.utils;

import java.lang.reflect.Field;

public class ReflectUtils {
    @SuppressWarnings("rawtypes")
    public static Object getFieldValue(Class clazz, Object instance, String name) {
        try {
            // getDeclaredField finds only fields declared on clazz itself, not inherited ones.
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(instance);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("rawtypes")
    public static int getIntFieldValue(Class clazz, Object instance, String name) {
        Object value = getFieldValue(clazz, instance, name);
        if (value != null) {
            // This unboxing sits outside any try, so a field that is not an Integer throws
            // ClassCastException here. A field that really holds -1 looks the same as a failure.
            return (Integer) value;
        } else {
            return -1;
        }
    }

    @SuppressWarnings("rawtypes")
    public static String findFieldNameByValue(Class clazz, int value, FieldFilter filter) {
        try {
            Field[] fields = clazz.getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                if ((filter != null && !filter.accept(f, f.getName()))) {
                    continue;
                }
                // For static fields the argument is ignored. For any exception, including a
                // non-int field, the catch ends the whole search instead of skipping to the next
                // field, so the filter should drop such fields beforehand.
                int fCode = (Integer) f.get(clazz);
                if (fCode == value) {
                    return f.getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the four-letter string "null", not a null reference.
        return "null";
    }

    public interface FieldFilter {
        boolean accept(Field field, String name);
    }
}
