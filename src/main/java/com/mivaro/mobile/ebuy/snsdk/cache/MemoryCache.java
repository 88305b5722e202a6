package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The in-memory image cache: bitmaps, and the raw bytes of GIFs, each by key, sized in KB.
 */
public class MemoryCache extends LruCache<String, Bitmap> {

    private final ByteArrayLruCache byteCache;

    /**
     * @param maxSize in KB, for the bitmaps and again for the bytes
     */
    public MemoryCache(int maxSize) {
        super(maxSize);
        // Both stores get the same limit, so they may hold up to twice maxSize KB in all.
        byteCache = new ByteArrayLruCache(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Sizes are in whole KB: a 100x100 ARGB_8888 bitmap is 40000 bytes, which counts as 39.
        // Anything under 1 KB counts as 0.
        return value == null ? 0 : value.getByteCount() / 1024;
    }

    /** the bitmap, or null when missing or recycled */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = get(key);
        // A recycled bitmap can't be drawn, so it is dropped and the call misses.
        if (bitmap != null && bitmap.isRecycled()) {
            remove(key);
            return null;
        }
        return bitmap;
    }

    /**
     * The bitmap of key, to show in place of the image of url (the one the view showed before).
     */
    public Bitmap getBitmapForUrl(String url, String key) {
        return getBitmap(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    public byte[] getBytes(String key) {
        return byteCache.get(key);
    }

    public void putBytes(String key, byte[] bytes) {
        byteCache.put(key, bytes);
    }

    public void clear() {
        // Empties the bitmaps and the bytes together.
        evictAll();
        byteCache.clearCache();
    }

    public void release() {
        clear();
    }
}
