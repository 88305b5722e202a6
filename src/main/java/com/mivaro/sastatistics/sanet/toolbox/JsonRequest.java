package com.mivaro.sastatistics.sanet.toolbox;

import com.mivaro.sastatistics.sanet.Response2;

import org.json.JSONObject;

/**
 * A request for retrieving a {@link org.json.JSONObject} response body at a given URL, allowing for an
 * optional {@link org.json.JSONObject} to be passed in as part of the request
 * body.
 */
public class JsonRequest extends BodyRequest<JSONObject> {

    /**
     * Creates a new request with the given method
     *
     * @param method        the request method to use
     * @param url           URL to fetch the JSON at
     * @param jsonRequest   A {@link JSONObject} to post with the request. Null is allowed and
     *                      indicates no parameters will be posted along with request.
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       Response2.Listener<JSONObject> listener, Response2.ErrorListener errorListener) {
        // A null body is passed on as null rather than turned into the text "null", so a request
        // without JSON carries no body.
        super(method, url,
                (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
    }

    /**
     * Constructor which uses method 0 if <code>jsonRequest</code> is
     * <code>null</code>, method 1 otherwise.
     *
     * @param url           URL to fetch the JSON at
     * @param jsonRequest   A {@link JSONObject} to post with the request. Null is allowed and
     *                      indicates no parameters will be posted along with request.
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonRequest(String url, JSONObject jsonRequest,
                       Response2.Listener<JSONObject> listener, Response2.ErrorListener errorListener) {
        // The method code is picked from the body: 0 when there is nothing to send, 1 otherwise.
        // Use the other constructor to force a method.
        this(jsonRequest == null ? 0 : 1, url, jsonRequest,
                listener, errorListener);
    }

}
