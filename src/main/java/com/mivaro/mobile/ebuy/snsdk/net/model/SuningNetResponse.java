package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.NetworkResponse;

import java.util.Collections;
import java.util.Map;

/**
 * A network response with the headers it was requested with and the times of the call and of
 * parsing its body.
 */
public class SuningNetResponse extends NetworkResponse {

    private final Map<String, String> requestHeaders;

    private final long requestStartMs;

    private final long requestEndMs;

    private long parseStartMs;

    private long parseEndMs;

    public SuningNetResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified,
                             Map<String, String> requestHeaders, long requestStartMs, long requestEndMs) {
        // Volley's networkTimeMs is the duration of the call; e.g. start 1000 and end 1250 give
        // 250.
        super(statusCode, data, headers, notModified, requestEndMs - requestStartMs);
        // Never null, so callers can read the request headers without a check.
        this.requestHeaders = requestHeaders == null ? Collections.<String, String>emptyMap() : requestHeaders;
        this.requestStartMs = requestStartMs;
        this.requestEndMs = requestEndMs;
    }

    public SuningNetResponse(NetworkResponse response, long parseStartMs, long parseEndMs) {
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
        this.requestHeaders = Collections.emptyMap();
        // The call's own times are not known here, so its end is taken as the parse start and its
        // start is moved back by networkTimeMs; e.g. parse start 5000 and network time 300 give
        // 4700 to 5000.
        this.requestEndMs = parseStartMs;
        this.requestStartMs = parseStartMs - response.networkTimeMs;
        setParseTimeMs(parseStartMs, parseEndMs);
    }

    public void setParseTimeMs(long parseStartMs, long parseEndMs) {
        this.parseStartMs = parseStartMs;
        this.parseEndMs = parseEndMs;
    }

    public long getRequestStartMs() {
        return requestStartMs;
    }

    public long getRequestEndMs() {
        return requestEndMs;
    }

    public long getRequestTimeMs() {
        return requestEndMs - requestStartMs;
    }

    public long getParseTimeMs() {
        // 0 until setParseTimeMs is called, as after the first constructor.
        return parseEndMs - parseStartMs;
    }

    public int getResponseSize() {
        return data == null ? 0 : data.length;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
