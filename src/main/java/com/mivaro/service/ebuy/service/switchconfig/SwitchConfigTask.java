/*
 * Fetches switch settings for one key over the network as a JSON task. The URL is built from the
 * MPCS base URL, the key and a stored version string, and the response is reduced to a
 * FailedNetResult holding a success flag and the data object.
 */
package com.mivaro.service.ebuy.service.switchconfig;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public class SwitchConfigTask extends SuningJsonTask {
	
	public SwitchConfigTask(String key){
		configKey = key;
	}
	
	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getUrl() {
		StringBuffer sb = new StringBuffer(SuningUrl.MPCS_SUNING_COM);
		// For example, key "abc" with stored version "3" gives MPCS_SUNING_COM +
		// "mpcs/switch/getConfig_abc_3.html". With no stored version the path ends
		// "getConfig_abc_.html".
		sb.append("mpcs/switch/getConfig_").append(configKey).append("_").append(SuningSP.getInstance().getPreferencesVal("sp_switchconfigversion", "")).append(".html");
		return sb.toString();
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
		return parseResult(response);
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	public SuningNetResult parseResult(JSONObject obj) {
		SuningNetResult result = null;
		// Success requires the field code to equal the string "0" and data to be a JSON object.
		// Any other code, or a missing code, gives false with null data.
		if ("0".equals(obj.optString("code"))) {
			JSONObject data = obj.optJSONObject("data");
			if (data != null) {
				result = new FailedNetResult(true, data);
			} else {
				result = new FailedNetResult(false, null);
			}
		} else {
			result = new FailedNetResult(false, null);
		}
		return result;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// Any network error is mapped to an unsuccessful result with no data.
		return new FailedNetResult(false, null);
	}

	private String configKey;
}
