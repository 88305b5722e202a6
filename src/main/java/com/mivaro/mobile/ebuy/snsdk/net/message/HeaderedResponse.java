package com.mivaro.mobile.ebuy.snsdk.net.message;

import java.util.Map;

import org.apache.http.StatusLine;

/**
 * An HTTP response that also carries the headers its request was sent with.
 */
public class HeaderedResponse extends SuningHttpResponse {

    public HeaderedResponse(StatusLine statusline) {
        super(statusline);
    }

    /**
     * Records a header the request was sent with, not one of the response.
     */
    public void addRequestHeader(String name, String value) {
        putRequestHeader(name, value);
    }

    /**
     * The request headers, by case-insensitive name.
     */
    public Map<String, String> getHeaders() {
        return getRequestHeaders();
    }
}
