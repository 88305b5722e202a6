/*
 * Requests app messages from a fixed endpoint by adding a query string of app identity fields to
 * its URL, then passes the raw JSON or the error straight to a CommonCallBack. getUrl drives the
 * work: getCommonParams fills the shared commonParams map from the application context,
 * getCommonBody turns it into name-value pairs, and buildCommonBody joins them into an encoded
 * query. The request carries no body, and both response hooks return null, so results reach the
 * caller only through the callback.
 */
package com.mivaro.aiheadset.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetAppMsgTask extends SuningJsonTask {
	/**
	 * Filled fresh by getCommonParams; because it is a HashMap, the order of the pairs in the
	 * query is unspecified.
	 */
	private Map<String, String> commonParams;
	private CommonCallBack callBack;

	public GetAppMsgTask(CommonCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public String getUrl() {
		String url = UrlConstants.GET_APP_MSG;
		// Rebuilds commonParams on every call so getCommonBody sees current values; calling
		// getCommonBody before this point would hit a null map.
		getCommonParams();
		String urlParams = buildCommonBody(getCommonBody());
		url = url + "?" + urlParams;
		LogUtils.debug("url: " + url);
		return url;
	}
	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// The JSON reaches the callback unparsed; the callback must be non-null, and the null
		// return leaves all handling to it.
		callBack.onNetResponse(json);
		return null;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		callBack.onNetErrorResponse(error);
		return null;
	}

	public void getCommonParams() {
		Context mContext = LoginConfig.getAppInstance().getApplicationContext();
		commonParams = new HashMap<String, String>();
		commonParams.put("version", "1.0");
		commonParams.put("format", "json");
		commonParams.put("appplt", "android");
		commonParams.put("appid", mContext.getPackageName());
		commonParams.put("appversion", UrlConstants.getVerName(mContext));
	}

	public List<NameValuePair> getCommonBody() {
		List<NameValuePair> commonBody = new ArrayList<NameValuePair>();
		for (String key : commonParams.keySet()) {
			String value = commonParams.get(key);
			commonBody.add(new BasicNameValuePair(key, value));

		}
		return commonBody;
	}

	/**
	 * Joins pairs as name=value separated by '&' and URL-encodes each non-empty value as UTF-8;
	 * for example version=1.0 and appid with value 'a b' give version=1.0&appid=a+b. A null or
	 * empty list yields an empty string.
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
			// A null or empty value becomes an empty string, giving 'name=' rather than
			// 'name=null'.
			if (TextUtils.isEmpty(value)) {
				value = "";
			} else {
				try {
					value = URLEncoder.encode(value, "utf-8");
				} catch (UnsupportedEncodingException e) {
					// If UTF-8 is unsupported, the raw value is appended unencoded.
					SuningLog.w("buildRequestBody", e);
					value = param.getValue();
				}
			}
			requestBody.append(param.getName());
			requestBody.append('=');
			requestBody.append(value);
			// No '&' follows the last pair.
			if (i < count - 1) {
				requestBody.append('&');
			}
		}
		return requestBody.toString();
	}
	
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=utf-8";
	}

	@Override
	public int getMethod() {
		// Returns 0, the value GetPrivacyPolicyInfoTask names METHOD_GET; all parameters travel in
		// the URL.
		return 0;
	}
	
	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}
}
