/*
 * Request whose decoded response text is parsed as a JSON array. Malformed text throws a
 * JSONException, which the base turns into a ParseError.
 */
package com.mivaro.mobile.ebuy.snsdk.net.typed;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends BaseRequest<JSONArray> {

    public JsonArrayRequest(int method, String url, String params, Response.Listener<JSONArray> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected JSONArray parseBody(String jsonStr) throws JSONException {
        return toJsonArray(jsonStr);
    }

    /**
     * Subclasses can override this to parse differently while parseBody's path stays the same.
     */
    protected JSONArray toJsonArray(String jsonStr) throws JSONException {
        return new JSONArray(jsonStr);
    }
}
