/*
 * Fetches privacy policy information from a URL the caller supplies, set up through chained
 * setters before the task runs. getUrl appends an ordered query of app identity fields plus a
 * millisecond timestamp, and getMethod picks GET or POST from the method string. For POST,
 * getPostBody sends reqParams as JSON in a single form field. Successful JSON goes to the listener
 * as is. A not-logged-in error is instead broadcast within the app's own package, and any other
 * error goes to the listener.
 */
package com.mivaro.aiheadset.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetPrivacyPolicyInfoTask extends SuningJsonTask {
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;
	/**
	 * Serialised to JSON only when getMethod selects POST; ignored for GET.
	 */
	private Map<String, Object> reqParams;
	private Map<String, String> commonParams;
	private String reqMethod;
	private String reqUrl;
	private CommonCallBack mCommonback;
	private Context mContext;
	/**
	 * Defaults to 30 seconds and is returned by getTimeoutMs; setTimeOut overrides it.
	 */
	private int mSocketTimeOut = 30 * 1000;

	public GetPrivacyPolicyInfoTask(Context context, String url) {
		mContext = context;
		reqUrl = url;
	}
	
	@Override
	public int getTimeoutMs() {
		return mSocketTimeOut;
	}
	/**
	 * Each setter returns this so calls can be chained; setListener must be called before a
	 * response arrives, because the response hooks call the listener without a null check.
	 */
	public GetPrivacyPolicyInfoTask setReqParams(Map<String, Object> reqParams) {
		this.reqParams = reqParams;
		return this;
	}
	public GetPrivacyPolicyInfoTask setTimeOut(int mSocketTimeOut) {
		this.mSocketTimeOut = mSocketTimeOut;
		return this;
	}
	public GetPrivacyPolicyInfoTask setMethod(String method) {
		this.reqMethod = method;
		return this;
	}
	public GetPrivacyPolicyInfoTask setListener(CommonCallBack mCommonback) {
		this.mCommonback = mCommonback;
		return this;
	}
	@Override
	public int getMethod() {
		// A non-empty reqMethod value other than "post" (in any case) selects GET. A null or empty
		// one, or "post", selects POST.
		if (!TextUtils.isEmpty(reqMethod) && !"post".equalsIgnoreCase(reqMethod)) {
			return METHOD_GET;
		}

		return METHOD_POST;
	}
	
	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}
	
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=utf-8";
	}
	
	@Override
	public String getUrl() {
		getCommonParams();
		String urlParams = buildCommonBody(getCommonBody());
		String url = "";
		// A null or empty reqUrl throws IllegalArgumentException instead of producing a URL that
		// is only a query string.
		if (!TextUtils.isEmpty(reqUrl)) {
			url = reqUrl + "?" + urlParams;
		} else {
			throw new IllegalArgumentException();
		}
		LogUtils.debug("url: " + url);
		return url;
	}

	@Override
	public String getPostBody() {

		if (getMethod() == METHOD_POST) {
			// The JSON text is URL-encoded into one form field, so a text such as {"id":5} is sent
			// as postjson=%7B%22id%22%3A5%7D; null or empty reqParams give the body 'postjson='.
			String requestBody = buildRequestBodyJson(reqParams);
			try {
				String body = "postjson=" + URLEncoder.encode(requestBody, "utf-8");
				LogUtils.debug(body);
				return body;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Reached for GET, or for POST when encoding fails; the base class then supplies the body.
		return super.getPostBody();
	}

	private static String buildRequestBodyJson(Map<String, Object> params) {
		// Returns an empty string rather than serialising an empty map.
		if (params == null || params.isEmpty()) {
			return "";
		}
		return GsonUtils.toGson(params);
	}

	// 接口请求结果返回
	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		mCommonback.onNetResponse(json);
		return null;

	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// error type 3: not logged in, notify the app by broadcast
		if (error != null && error.errorType == 3) {
			LogUtils.debug("send com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
			Intent intent = new Intent("com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
			// Limiting the broadcast to this app's package keeps it inside the app; the listener
			// is not called for this error type.
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		} else {
			mCommonback.onNetErrorResponse(error);
		}
		return null;

	}

	/**
	 * Joins pairs as name=value with '&' between them. Non-empty values are URL-encoded as UTF-8,
	 * empty ones give 'name=', and the raw value is used if UTF-8 is unsupported.
	 */
	protected static String buildCommonBody(List<NameValuePair> params) {
		String q = "";
		if (params == null || params.isEmpty()) {
			return q;
		}
		StringBuilder requestBody = new StringBuilder();

		for (int i = 0, count = params.size(); i < count; i++) {
			NameValuePair param = params.get(i);
			String value = param.getValue();
			if (TextUtils.isEmpty(value)) {
				value = "";
			} else {
				try {
					value = URLEncoder.encode(value, "utf-8");
				} catch (UnsupportedEncodingException e) {
					SuningLog.w("buildRequestBody", e);
					value = param.getValue();
				}
			}
			requestBody.append(param.getName());
			requestBody.append('=');
			requestBody.append(value);
			if (i < count - 1) {
				requestBody.append('&');
			}
		}
		return requestBody.toString();
	}

	/**
	 * Requires getCommonParams to have run first; the list keeps the map's insertion order.
	 */
	public List<NameValuePair> getCommonBody() {
		List<NameValuePair> commonBody = new ArrayList<NameValuePair>();
		for (String key : commonParams.keySet()) {
			String value = commonParams.get(key);
			commonBody.add(new BasicNameValuePair(key, value));

		}
		return commonBody;
	}

	public void getCommonParams() {
		// A LinkedHashMap keeps insertion order, so the query always reads
		// version=1.0&format=json&appplt=android&appid=...&appversion=...&t=...
		commonParams = new LinkedHashMap<String, String>();
		commonParams.put("version", "1.0");
		commonParams.put("format", "json");
		commonParams.put("appplt", "android");
		commonParams.put("appid", mContext.getPackageName());
		commonParams.put("appversion", UrlConstants.getVerName(mContext));
		// A new timestamp is taken on every getUrl call, so two calls produce different URLs.
		commonParams.put("t", System.currentTimeMillis() + "");
	}
}
