/*
 * Volley request whose response text is parsed into a JSON array.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

public class SuningJsonArrayRequest extends SuningRequest<JSONArray> {


	public SuningJsonArrayRequest(int method, String url, String requestBody, Response.Listener<JSONArray> listener,
								  Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	/**
	 * Text that is not a JSON array, such as an object or malformed input, throws JSONException to
	 * the caller of this hook.
	 */
	@Override
	protected JSONArray parseNetworkResponse(String responseStr) throws JSONException {
		return new JSONArray(responseStr);
	}
}
