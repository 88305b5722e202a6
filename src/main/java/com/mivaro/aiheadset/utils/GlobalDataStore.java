package com.mivaro.aiheadset.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide flags and values shared by the app's services and screens (kept in memory only).
 */
public class GlobalDataStore {

    /**
     * ConcurrentHashMap rejects null values, so put(key, null) removes the key instead of storing
     * null.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static GlobalDataStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the store is created lazily and only once, on the first getInstance,
         * without locking.
         */
        private static final GlobalDataStore INSTANCE = new GlobalDataStore();
    }

    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** false when the key holds no Boolean. */
    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }
}
