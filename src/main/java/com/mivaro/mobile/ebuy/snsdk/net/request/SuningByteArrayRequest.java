package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.i;
import com.android.volley.toolbox.c;
import com.mivaro.mobile.ebuy.snsdk.net.model.NotLoginError;

public class SuningByteArrayRequest extends SuningRequest<byte[]> {
	
	private static final String TAG = "SuningByteArrayRequest";
	
	public SuningByteArrayRequest(int method, String url, String requestBody, i.b<byte[]> listener,
                                  i.a_2 errorListener) {
		super(method, url, requestBody, listener, errorListener);
	}
	
	@Override
	@Deprecated
	protected byte[] parseNetworkResponse(String responseData) {
		return new byte[0];
	}
	
	@Override
	protected i<byte[]> parseNetworkResponse(
			NetworkResponse response) {
		NotLoginError notLoginError = catchNotLoginError(response.headers);
		if(notLoginError != null){
			return i.a(notLoginError);
		}
		return i.a(response.data, c.a(response));
	}

}
