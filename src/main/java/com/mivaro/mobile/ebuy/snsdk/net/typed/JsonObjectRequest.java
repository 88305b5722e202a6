/*
 * Request whose decoded response text is parsed as a JSON object. Malformed text throws a
 * JSONException, which the base turns into a ParseError.
 */
package com.mivaro.mobile.ebuy.snsdk.net.typed;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends BaseRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, String params, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected JSONObject parseBody(String jsonStr) throws JSONException {
        return toJsonObject(jsonStr);
    }

    /**
     * Subclasses can override this to parse differently while parseBody's path stays the same.
     */
    protected JSONObject toJsonObject(String jsonStr) throws JSONException {
        return new JSONObject(jsonStr);
    }
}
