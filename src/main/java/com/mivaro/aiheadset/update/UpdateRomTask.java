/*
 * Checks for an earphone firmware update by sending one asynchronous GET as soon as the task is
 * constructed. getUrl formats the query from the earphone version, mode id and MAC address given
 * to the constructor, plus a fixed appplt value. checkUpdateRom reports either a failure message
 * or the raw OkHttp Response to an UpdateCallback.
 */
package com.mivaro.aiheadset.update;

import android.content.Context;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateRomTask {
	private Map<String, String> commonParams;
	private Map<String, Object> reqParams;
	private UpdateCallback mCommonback;
	private Context mContext;
	private String earPhoneMac;
	private String earPhoneVersion;
	private String modeId;
	
	public UpdateRomTask(Context context, String mac, String modeId, String versionCode, UpdateCallback callBack) {
		mContext = context;
		mCommonback = callBack;
		earPhoneMac = mac;
		earPhoneVersion = versionCode;
		this.modeId = modeId;
		// All fields are assigned before the request starts, because getUrl and the callbacks read
		// them.
		checkUpdateRom();
	}

	public String getUrl() {
		String url = "";
		// For example, version 1.2, modeId 7 and mac AA:BB give
		// ...?sv=1.2&modeId=7&macAddress=AA:BB&appplt=earphone; the values are not URL-encoded.
		url = String.format("%ssv=%s&modeId=%s&macAddress=%s&appplt=%s", UrlConstants.APP_EARPHONE_ROM_UPDATE + "?",
				earPhoneVersion, modeId, earPhoneMac, "earphone");
		LogUtils.debug("url: " + url);
		return url;
	}
	
	public void checkUpdateRom() {
		String url = getUrl();
		OkHttpClient okHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url(url).get().build();
		final Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// e.getMessage() can be null, so the callback may receive a null message.
				mCommonback.onFailure(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				// The Response is passed on still open; reading and closing its body falls to the
				// callback, which runs on an OkHttp background thread.
				mCommonback.onResponse(response);
			}
		});

	}
}
