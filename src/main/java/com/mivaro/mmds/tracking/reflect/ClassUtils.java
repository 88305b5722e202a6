/*
 * Package-private reflection helpers: a test for public, non-synthetic members, plus tables
 * between primitive types and their wrapper classes, built once in the static initializer.
 */
package com.mivaro.mmds.tracking.reflect;

import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ClassUtils {
    /**
     * Seven primitive types; boolean and void are not in this list.
     */
    private static final Class<?>[] primitiveTypes
            = new Class[]{Byte.TYPE, Short.TYPE, Character.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE};
    private static final Map<Class<?>, Class<?>> primitiveToWrapper = new HashMap();
    private static final Map<Class<?>, Class<?>> wrapperToPrimitive;

    /**
     * False for null, for any non-public member and for synthetic members.
     */
    static boolean isPublicMember(Member member) {
        return member != null && Modifier.isPublic(member.getModifiers()) && !member.isSynthetic();
    }

    static {
        primitiveToWrapper.put(Boolean.TYPE, Boolean.class);
        primitiveToWrapper.put(Byte.TYPE, Byte.class);
        primitiveToWrapper.put(Character.TYPE, Character.class);
        primitiveToWrapper.put(Short.TYPE, Short.class);
        primitiveToWrapper.put(Integer.TYPE, Integer.class);
        primitiveToWrapper.put(Long.TYPE, Long.class);
        primitiveToWrapper.put(Double.TYPE, Double.class);
        primitiveToWrapper.put(Float.TYPE, Float.class);
        // void maps to itself rather than to Void.class, which lets the loop below leave it out of
        // the reverse table.
        primitiveToWrapper.put(Void.TYPE, Void.TYPE);
        // Filled by inverting primitiveToWrapper, so for example Integer.class maps back to
        // int.class; it ends with eight entries.
        wrapperToPrimitive = new HashMap();
        Iterator iterator = primitiveToWrapper.keySet().iterator();

        while(iterator.hasNext()) {
            Class primitiveClass = (Class)iterator.next();
            Class wrapperClass = (Class)primitiveToWrapper.get(primitiveClass);
            // Only the void entry fails this test.
            if(!primitiveClass.equals(wrapperClass)) {
                wrapperToPrimitive.put(wrapperClass, primitiveClass);
            }
        }

    }
}
