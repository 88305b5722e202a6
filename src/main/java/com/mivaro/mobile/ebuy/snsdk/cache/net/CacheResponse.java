package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * The reply to an image fetch.
 */
public class CacheResponse {
    public final int code;
    public final String mimeType;
    /** how long the fetch took, in ms */
    public final long loadTime;
    public final byte[] data;

    /**
     * A reply without a body: empty MIME type, zero load time and null data, so isSuccessful() is
     * always false.
     */
    public CacheResponse(int code) {
        this(code, "", 0L, null);
    }

    public CacheResponse(int code, String mimeType, long loadTime, byte[] data) {
        this.code = code;
        this.mimeType = mimeType;
        this.loadTime = loadTime;
        this.data = data;
    }

    /** a 2xx reply with a body */
    public boolean isSuccessful() {
        // Any 2xx with a non-null array passes, even an empty one, e.g. 200 with zero bytes; 304
        // never passes.
        return code >= 200 && code <= 299 && data != null;
    }
}
