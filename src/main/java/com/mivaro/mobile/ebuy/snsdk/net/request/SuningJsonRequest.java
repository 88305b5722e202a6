/*
 * Volley request whose response text is parsed into a JSON object.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SuningJsonRequest extends SuningRequest<JSONObject> {


	public SuningJsonRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	/**
	 * Text that is not a JSON object, such as an array or malformed input, throws JSONException to
	 * the caller of this hook.
	 */
	@Override
	protected JSONObject parseNetworkResponse(String responseStr) throws JSONException {
		return new JSONObject(responseStr);
	}
}
