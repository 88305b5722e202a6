/*
 * Looks up a field declared directly on a given class and returns it. Non-public fields are opened
 * to reflection only when the caller asks; the result is null when the field is absent or not
 * allowed.
 */
package com.mivaro.mmds.tracking.reflect;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射工具类
 */
public class FieldUtils {
    private static Map<String, Field> fieldCache = new HashMap();

    /**
     * 获取指定类的字段
     */
    public static Field getField(Class<?> cls, String fieldName, boolean forceAccess) {
        // A null class, or a null or empty name, throws IllegalArgumentException.
        Validate.checkArgument(cls != null, "The class must not be null", new Object[0]);
        Validate.checkArgument(!TextUtils.isEmpty(fieldName), "The field name must not be blank/empty", new Object[0]);

        Object field;
        try {
            // getDeclaredField searches only this class and not its superclasses, so an inherited
            // field yields null.
            Field key = cls.getDeclaredField(fieldName);
            if(!ClassUtils.isPublicMember(key)) {
                // Non-public fields are refused unless forceAccess is true.
                if(!forceAccess) {
                    return null;
                }

                key.setAccessible(true);
            }

            field = key;
        } catch (NoSuchFieldException e) {
            field = null;
        }

        return (Field)field;
    }
}
