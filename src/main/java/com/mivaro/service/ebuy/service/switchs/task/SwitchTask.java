/*
 * Fetches the app's switch list and, on a successful reply, writes it into the switch preferences
 * through SwitchManager. The request path packs fixed segments, the installed version name, the
 * Android release, the channel id and the last stored switch version, so the server sees both the
 * client and the version it already holds. Success needs code "0" and a non-empty data array.
 * Switches are saved only in that case, and the returned result carries only the flag, not the
 * data.
 */
package com.mivaro.service.ebuy.service.switchs.task;

import android.content.Context;
import android.os.Build;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchTask extends SuningJsonTask {

	private String mChannelID;
	private Context mContext;

	public SwitchTask(Context context, String channelID) {
		mContext = context;
		mChannelID = channelID;
	}

	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getUrl() {
		StringBuffer buffer = new StringBuffer(SuningUrl.MPCS_SUNING_COM);
		// Segments join with underscores in a fixed order: version name 9.1, Android 13, channel
		// 100 and no stored version give getappswitchNew_1_1_9.1_13_100_.html.
		buffer.append("mpcs/switch/getappswitchNew_").append("1_1_").append(SwitchManager.getInstance(mContext).getEbuyVersionCode(mContext)).append("_").append(Build.VERSION.RELEASE).append("_").append(mChannelID).append("_").append(SuningSP.getInstance().getPreferencesVal("currentswitchversion", "")).append(".html");
		return buffer.toString();
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
		if ("0".equals(response.optString("code"))) {
			JSONArray jArray = response.optJSONArray("data");
			if (jArray != null && jArray.length() > 0) {
				// Saving happens inside the response handler, so callers of the task never see the
				// array itself.
				SwitchManager.getInstance(mContext).putSwitchPreferences(jArray);
				return new BasicNetResult(true, null);
			} else {
				return new BasicNetResult(false, null);
			}
		}
		return new BasicNetResult(false, null);
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false, null);
	}

}
