package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.i;

import org.json.JSONArray;
import org.json.JSONException;

public class SuningJsonArrayRequest extends SuningRequest<JSONArray> {


	public SuningJsonArrayRequest(int method, String url, String requestBody, i.b<JSONArray> listener,
								  i.a_2 errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}

	@Override
	protected JSONArray parseNetworkResponse(String responseStr) throws JSONException {
		return new JSONArray(responseStr);
	}
}
