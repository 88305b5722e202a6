/*
 * Delivers the raw response bytes with no charset decoding or JSON parsing. Only the base login
 * check runs before success, and unlike the base no parse timing is recorded.
 */
package com.mivaro.mobile.ebuy.snsdk.net.typed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.model.NotLoginError;

import org.json.JSONException;

public class ByteArrayRequest extends BaseRequest<byte[]> {

    public ByteArrayRequest(int method, String url, String params, Response.Listener<byte[]> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse networkResponse) {
        // A login-flag header still yields NotLoginError, exactly as in the base.
        NotLoginError notLogin = checkLogin(networkResponse.headers);
        if (notLogin != null) {
            return Response.error(notLogin);
        }
        return Response.success(networkResponse.data, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    @Override
    @Deprecated
    protected byte[] parseBody(String jsonStr) throws JSONException {
        return toBytes(jsonStr);
    }

    @Deprecated
    protected byte[] toBytes(String jsonStr) throws JSONException {
        // Returns an empty array whatever text it receives.
        return new byte[0];
    }
}
