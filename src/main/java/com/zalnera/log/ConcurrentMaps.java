/*
 * Creates a new empty ConcurrentHashMap whose type arguments are inferred from the caller's target
 * type.
 */
package com.zalnera.log;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentMaps {
    public static <K, V> ConcurrentHashMap<K, V> newConcurrentMap() {
        return new ConcurrentHashMap<K, V>();
    }
}
