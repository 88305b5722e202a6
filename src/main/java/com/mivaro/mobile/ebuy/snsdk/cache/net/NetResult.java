/*
 * Holds the outcome of one HTTP fetch: status code, content type, elapsed milliseconds and body
 * bytes. The one-argument constructor builds a failure result with empty type, zero duration, null
 * data.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * 网络结果类
 */
public class NetResult {
    public byte[] data;
    public String contentType;
    public long duration;
    public int responseCode;

    public NetResult(int responseCode) {
        this(responseCode, "", 0L, null);
    }

    public NetResult(int responseCode, String contentType, long duration, byte[] data) {
        this.responseCode = responseCode;
        this.contentType = contentType;
        this.duration = duration;
        this.data = data;
    }

    public boolean isSuccess(){
        // Any 2xx code counts, e.g. 204 passes and 304 fails.
        return responseCode >= 200 && responseCode < 300;
    }

}
