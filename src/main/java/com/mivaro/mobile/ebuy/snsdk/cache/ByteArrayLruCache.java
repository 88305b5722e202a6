/*
 * An LRU cache of byte arrays keyed by string, with its size budget counted in whole kilobytes;
 * evicted entries are only logged.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.util.LruCache;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 图片字节数据缓存
 */
public class ByteArrayLruCache extends LruCache<String, byte[]> {

    public ByteArrayLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean b, String key, byte[] oldValue, byte[] newValue) {
        if (SuningLog.logEnabled) {
            SuningLog.d("SuningByteArrayCache", "entryRemoved : " + key);
        }
    }

    @Override
    protected int sizeOf(String key, byte[] value) {
        // 以KB为单位
        if (value != null) {
            // Integer division floors, so any array under 1024 bytes counts as 0 and never uses up
            // the budget; 3000 bytes counts as 2.
            return value.length / 1024;
        } else {
            return 0;
        }
    }

    protected void clearCache() {
        evictAll();
    }
}
