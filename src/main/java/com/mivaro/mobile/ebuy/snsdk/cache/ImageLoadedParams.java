package com.mivaro.mobile.ebuy.snsdk.cache;

/**
 * How an image was got: loadTime is the fetch time in ms, 0 for a memory hit, -1 for a disk hit,
 * -2 for a failure (then responseCode is the HTTP status, or -1 when no reply came).
 */
public class ImageLoadedParams {
    public final long loadTime;
    public final int responseCode;
    /**
     * The short constructor always sets this to "", never null.
     */
    public final String message;

    public ImageLoadedParams(long loadTime) {
        // For a success, the response code is 0 and the message is empty.
        this(loadTime, 0, "");
    }

    public ImageLoadedParams(long loadTime, int responseCode, String message) {
        this.loadTime = loadTime;
        this.responseCode = responseCode;
        this.message = message;
    }
}
