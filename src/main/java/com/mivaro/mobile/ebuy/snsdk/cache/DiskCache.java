package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The loaders' disk cache: the app's one {@link SuningDiskCache}, under the names the loaders use.
 */
public class DiskCache {

    private final SuningDiskCache cache;

    private DiskCache(SuningDiskCache cache) {
        this.cache = cache;
    }

    public static DiskCache create(Context context) {
        // Each create wraps the store from getInstance; the wrapper holds no state of its own.
        return new DiskCache(SuningDiskCache.getInstance(context));
    }

    /** the stored bytes of url, or null */
    public byte[] readBytes(String url) {
        // readBytes and getBytes make the same call for the stored GIF data.
        return cache.getGifImageData(url);
    }

    public byte[] getBytes(String url) {
        return cache.getGifImageData(url);
    }

    public void writeBytes(byte[] data, String url) {
        // Bytes go through the store's image save, under url.
        cache.saveImage(data, url);
    }

    /**
     * getBitmap, decodeBitmap and getImage read alike, so they should be kept in step.
     */
    public Bitmap getBitmap(String url) {
        return cache.getImage(url);
    }

    /** decoded at about the given size */
    public Bitmap getBitmap(String url, int width, int height) {
        // decodeScaledBitmap reads the same way as this.
        return cache.getImage(url, width, height);
    }

    public Bitmap decodeBitmap(String url) {
        return cache.getImage(url);
    }

    public Bitmap decodeScaledBitmap(String url, int width, int height) {
        return cache.getImage(url, width, height);
    }

    public void putBitmap(Bitmap bitmap, String url, Bitmap.CompressFormat format, int quality) {
        cache.saveImage(bitmap, url, format, quality);
    }

    public Bitmap getImage(String url) {
        return cache.getImage(url);
    }

    public Bitmap getDiskImage(String url) {
        // This calls getDiskImage of the store, a different call from getImage.
        return cache.getDiskImage(url);
    }

    public Bitmap getDiskImage(String url, int width, int height) {
        return cache.getDiskImage(url, width, height);
    }

    public void saveImage(Bitmap bitmap, String url, Bitmap.CompressFormat format, int quality) {
        cache.saveImage(bitmap, url, format, quality);
    }

    public void remove(String url) {
        // Deletes the cached file of url.
        cache.deleteCacheFile(url);
    }
}
