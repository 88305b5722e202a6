package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * Fetches an image over the network.
 */
public interface CacheStore {
    /**
     * @return the reply, or null when the connection failed
     */
    CacheResponse fetch(String url);
}
