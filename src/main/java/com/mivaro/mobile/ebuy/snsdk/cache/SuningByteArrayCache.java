/*
 * An in-memory LRU cache from string keys to byte arrays. Each entry's size is counted in whole
 * kilobytes, so maxSize is a budget in kilobytes.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.util.LruCache;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * Desc: 网络图片加载内存缓存
 */
public class SuningByteArrayCache extends LruCache<String, byte[]> {

    private static final String TAG = "SuningByteArrayCache";

    public SuningByteArrayCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, byte[] oldValue, byte[] newValue) {
        SuningLog.d(TAG, "entryRemoved : " + key);
    }

    @Override
    protected int sizeOf(String key, byte[] value) {
        if (value != null) {
            // Integer division: 2500 bytes counts as 2, and an array under 1024 bytes counts as 0.
            return value.length / 1024;
        }
        return 0;
    }

    protected void destory() {
        evictAll();
    }

}
