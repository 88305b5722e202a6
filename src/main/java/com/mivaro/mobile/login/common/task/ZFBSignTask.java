/*
 * Sends a GET with no parameters to ids/alipayAuth on the passport host. A status of SUCCESS gives
 * a success whose data is the reply's data object, and anything else gives a failure with no data.
 */
package com.mivaro.mobile.login.common.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public class ZFBSignTask extends SuningJsonTask {

	@Override
	public String getUrl() {
		return SuningUrl.PASSPORT_SUNING_COM +"ids/alipayAuth";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		// The request carries no body parameters.
		return null;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {

		String status = json.optString("status");
		if("SUCCESS".equals(status)) {
			JSONObject data = json.optJSONObject("data");
			// optJSONObject gives null when data is missing or is not an object, so a success can
			// carry null.
			return new BasicNetResult(true, data);
		}else{
			// The reply is not kept on failure.
			return new BasicNetResult(false);
		}
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}


	@Override
	public int getMethod() {
		// GET
		return METHOD_GET;
	}

}
