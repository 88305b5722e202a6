/*
 * Base Volley request that sends a string body as UTF-8 form data, or appends it to the URL for
 * GET, and always adds the current User-Agent. Before a subclass parses the decoded text, a
 * login-flag header in the response is turned into a NotLoginError. Whatever the outcome, timing
 * is then recorded on the tag when the tag is a SuningNetTask, and cancelling drops the listener
 * so nothing is delivered.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.NotLoginError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResponse;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public abstract class SuningRequest<T> extends Request<T>  {

    /**
     * These are the only values setHttpVersion stores, and in this class getHttpVersion is the
     * only reader.
     */
    public static final int HTTP_1_1 = 0x11;
    public static final int HTTP_2_0 = 0x20;

	
	private static final String PROTOCOL_CHARSET = "utf-8";
	
	private static final String TAG = SuningRequest.class.getSimpleName();
	
	/**
	 * Evaluates to "application/x-www-form-urlencoded; charset=utf-8".
	 */
	private static final String PROTOCOL_CONTENT_TYPE = String.format(
			"application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);
	
	/**
	 * Built once at class load from the OS release, default language and device model. It is
	 * public and non-final, and getHeaders reads its current value on every call.
	 */
	public static String USER_AGENT = "Mozilla/5.0"
		    + "(Linux; U;"
		    + "SNEBUY-APP;"
            + "SNCLIENT;"
		    + " Android "
		    + Build.VERSION.RELEASE
		    + "; "
		    + Locale.getDefault().getLanguage()
		    + "; "
		    + Build.MODEL
		    + ")"
		    + " AppleWebKit/533.0 (KHTML, like Gecko)"
		    + " Version/4.0 Mobile Safari/533.1";

	
	/**
	 * getHeaders returns this map itself, not a copy.
	 */
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	
	private Response.Listener<T> mListener;
	
	private final String  mRequestBody;
	
	private String bodyContentType = PROTOCOL_CONTENT_TYPE;
	
	private int mHttpVersion = HTTP_1_1;
	
	// method -1: deprecated GET-or-POST
	public SuningRequest(String url, String requestBody, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(-1, url, requestBody, listener,
				errorListener);
	}

	public SuningRequest(int method, String url, String requestBody, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
		this.mRequestBody = requestBody;
		// 20 s timeout, no retries
		this.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
	}

	@Override
	public String getUrl() {
		StringBuffer urlBuffer = new StringBuffer(super.getUrl());
		// method 0 is GET: the body goes into the query string
		if(getMethod()==Method.GET &&!TextUtils.isEmpty(mRequestBody)){
			urlBuffer.append("?");
			urlBuffer.append(mRequestBody);
		}
		// The global modifier is applied last, after the query string has been added.
		SuningCaller.HttpUrlModifier urlM = SuningCaller.getInstance().getHttpUrlModifier();
		return urlM == null ? urlBuffer.toString() :urlM.performModify(urlBuffer.toString());
	}
	
	public void addHeaders(Map<String, String> headers){
		if(headers == null||headers.isEmpty()){
			return;
		}
		mHeaders.putAll(headers);
	}

    public void addHeader(String name,String value){
        // An empty name or a null value is ignored, but an empty value is kept.
        if(TextUtils.isEmpty(name)||value == null){
            return;
        }
        mHeaders.put(name,value);
    }
	
	@Override
	public Map<String, String> getHeaders() {
		// Written on every call, so it replaces any User-Agent added through addHeader.
		mHeaders.put("User-Agent", USER_AGENT);
		return mHeaders;
	}

	@Override
	public void cancel() {
		super.cancel();
		  // With the listener cleared, deliverResponse silently drops any later result.
		  mListener = null;
	}

	protected abstract T parseNetworkResponse(String responseData) throws JSONException;

	@Override
	protected void deliverResponse(T response) {
		if (mListener != null) {
	          mListener.onResponse(response);
	        }
	}

	@Override
	public String getPostBodyContentType() {
		// The old Volley post-body hooks delegate here, so both APIs report the same content type
		// and body.
		return getBodyContentType();
	}

	@Override
	public byte[] getPostBody() {
		return getBody();
	}
	
	public final void setBodyContentType(String contentType) {
		if(!TextUtils.isEmpty(contentType)){
			bodyContentType = contentType;
		}
	}

	@Override
	public String getBodyContentType() {
		return bodyContentType;
	}
	
	public final void setHttpVersion(int version){
		// Any value other than HTTP_2_0, for example 0x30, is stored as HTTP_1_1.
		mHttpVersion = version == HTTP_2_0 ? HTTP_2_0 : HTTP_1_1;
	}
	
	public final int getHttpVersion(){
		return mHttpVersion;
	}

	@Override
	public byte[] getBody() {
		try {
			return mRequestBody == null ? null : mRequestBody
					.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
			return null;
		}
	}
	
	@Override
	protected Response<T> parseNetworkResponse(
			NetworkResponse response) {
		// The time is taken when parsing starts, so the pair passed on measures parsing rather
		// than network time.
		long requestTime = System.currentTimeMillis();
		try {
			Map<String, String> headers = response.headers;
			// The login check runs before decoding, so a flagged response's body is never parsed.
			NotLoginError notLoginError = catchNotLoginError(headers);
			if(notLoginError != null){
				return Response.error(notLoginError);
			}
			String serverData = new String(response.data,
					HttpHeaderParser.parseCharset(headers));
			SuningLog.d(TAG, serverData);
			return Response.success(parseNetworkResponse(serverData),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		} finally{
			// Runs on success, on parse errors and on NotLoginError alike.
			deliverNetResponse(response, requestTime, System.currentTimeMillis());
		}
	}


	private void deliverNetResponse(NetworkResponse response,
			long requestTime, long responseTime) {
		Object tag = getTag();
		if(tag!=null&&tag instanceof SuningNetTask){
			SuningNetResponse  netResponse;
			// An existing SuningNetResponse is reused and given the times; any other response is
			// wrapped in a new one.
			if(response instanceof SuningNetResponse){
				netResponse = (SuningNetResponse) response;
				netResponse.setParseTimeMs(requestTime, responseTime);
			}else{
				netResponse = new SuningNetResponse(response, requestTime, responseTime);
			}
			((SuningNetTask)tag).setNetworkResponse(netResponse);
		}
	}
	
	protected NotLoginError catchNotLoginError(Map<String, String> headers) {
		if(headers == null){
			return null;
		}
		// Only the presence of the flag matters, not its value, and error code 1 means the flag
		// arrived alone.
		if(headers.containsKey("passport.login.flag")){
			SuningLog.e(TAG, "passport.login.flag : "+headers.get("passport.login.flag"));
			int errorCode = 1;
			// errorCode and snapshotId together switch the error type to 2
			if(headers.containsKey("errorCode") && headers.containsKey("snapshotId") ){
				errorCode = 2;
				SuningLog.e(TAG, "errorCode : "+headers.get("errorCode"));
				SuningLog.e(TAG, "snapshotId : "+headers.get("snapshotId"));
			}
			return new NotLoginError(errorCode,headers);
		}
		return null;
	}
}
