/*
 * Checks for an app update by sending one asynchronous GET to the update endpoint as soon as the
 * task is constructed. getUrl formats the query from the app version, the package name, the value
 * from DeviceUtils.getIMEI and a fixed channel value. checkUpdateApk reports either a failure
 * message or the raw OkHttp Response to an UpdateCallback.
 */
package com.mivaro.aiheadset.update;

import android.content.Context;

import com.mivaro.aiheadset.utils.DeviceUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateApkTask {
	private Map<String, String> commonParams;
	private Map<String, Object> reqParams;
	private UpdateCallback mCommonback;
	private Context mContext;

	public UpdateApkTask(Context context, UpdateCallback callBack) {
		mContext = context;
		mCommonback = callBack;
		// The request starts here, so mCommonback is assigned first; the callbacks read it.
		checkUpdateApk();
	}

	public String getUrl() {
		String url = "";
		// Values are inserted without URL encoding, so they must already be valid in a query
		// string.
		url = String.format("%ssv=%s&appName=%s&macAddress=%s&channel=%s", UrlConstants.APP_UPDATE + "?",
				UrlConstants.getVerName(mContext), mContext.getPackageName(),
				DeviceUtils.getIMEI(mContext), "500010");
		LogUtils.debug("url: " + url);
		return url;
	}
	
	public void checkUpdateApk() {
		String url = getUrl();
		OkHttpClient okHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url(url).get().build();
		final Call call = okHttpClient.newCall(request);
		// OkHttp runs these callbacks on its own background thread, not on the Android main
		// thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mCommonback.onFailure(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				// The Response is passed on still open; reading and closing its body falls to the
				// callback.
				mCommonback.onResponse(response);
			}
		});

	}
}
