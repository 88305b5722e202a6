package com.mivaro.sastatistics.sanet.toolbox;

import com.mivaro.sastatistics.sanet.Request;
import com.mivaro.sastatistics.sanet.Response2;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request<String> {
    private final Response2.Listener<String> listener;

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request method to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener
     */
    public StringRequest(int method, String url, Response2.Listener<String> listener,
                         Response2.ErrorListener errorListener) {
        // Only the error listener goes to the base class. The success listener is kept in this
        // class.
        super(method, url, errorListener);
        this.listener = listener;
    }
}
