/*
 * Volley request whose result is the raw response body as bytes, with no text decoding.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.model.NotLoginError;

public class SuningByteArrayRequest extends SuningRequest<byte[]> {
	
	private static final String TAG = "SuningByteArrayRequest";
	
	public SuningByteArrayRequest(int method, String url, String requestBody, Response.Listener<byte[]> listener,
                                  Response.ErrorListener errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}
	
	/**
	 * Fills the string-based parse hook with an empty array; this request's results come from the
	 * NetworkResponse overload below.
	 */
	@Override
	@Deprecated
	protected byte[] parseNetworkResponse(String responseData) {
		return new byte[0];
	}
	
	@Override
	protected Response<byte[]> parseNetworkResponse(
			NetworkResponse response) {
		// Checked before the body is used: if catchNotLoginError finds a not-logged-in signal in
		// the headers, the error listener gets it instead of data.
		NotLoginError notLoginError = catchNotLoginError(response.headers);
		if(notLoginError != null){
			return Response.error(notLoginError);
		}
		// Body bytes pass through unchanged, with a cache entry that Volley builds from the
		// response headers.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

}
