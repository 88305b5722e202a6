/*
 * Logs in with a phone number and the SMS code that was sent to it, posting to
 * checkLoginAccount.do on the registration host. The body repeats the send tasks' eight fields and
 * adds smsCode. All five values come from the single constructor and are sent as given. Success is
 * decided by the reply's code alone, and both outcomes carry the full JSON.
 */
package com.mivaro.mobile.login.common.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VerifyCodeLoginTask extends SuningJsonTask {

	private String smsCode;//验证码
	private String uuid; // 验证码id
	private String imgCode;//用户输入图片验证码
	private String phoneNumber;
	private String sillerCode;//图形验证码校验后获得的码

	private static final int TASK_AUTO_PHONE_LOGIN = 100001;
	private static final String TAG = "VerifyCodeLoginTask";

	/**
	 * Every value needed for the request must be supplied here; there are no setters, so the task
	 * cannot be changed after it is built.
	 */
	public VerifyCodeLoginTask(String phoneNumber, String uuid, String imgCode, String sillerCode, String smsCode) {

		this.phoneNumber = phoneNumber;
		this.uuid = uuid;
		this.imgCode = imgCode;
		this.sillerCode = sillerCode;
		this.smsCode = smsCode;
	}

	@Override
	public String getUrl() {
		// The two literals join to the path smsLogin/checkLoginAccount.do.
		return SuningUrl.REG_SUNING_COM+"smsLogin/checkLoginAccount"
				+ ".do";
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("phoneNumber", this.phoneNumber));
		nameValuePairs.add(new BasicNameValuePair("type", "2"));
		nameValuePairs.add(new BasicNameValuePair("targetUrl", ""));
		nameValuePairs.add(new BasicNameValuePair("rememberMe", "true"));
		nameValuePairs.add(new BasicNameValuePair("sceneId", "logonImg"));
		nameValuePairs.add(new BasicNameValuePair("uuid", this.uuid));
		nameValuePairs.add(new BasicNameValuePair("imgCode", this.imgCode));
		nameValuePairs.add(new BasicNameValuePair("sillerCode", this.sillerCode));
		// smsCode is the only field beyond those the send tasks post.
		nameValuePairs.add(new BasicNameValuePair("smsCode", this.smsCode));
		return nameValuePairs;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// 只有 SLR_ERR_0005、SLR_ERR_0006 视为成功
		String code = json.optString("code");
		// Any other code is a failure, including SLR_SUC_0001 and an absent code (optString gives
		// "").
		if("SLR_ERR_0005".equals(code) || "SLR_ERR_0006".equals(code)) {
			// The reply is kept in full on both branches.
			return new BasicNetResult(true, json);
		}
		return new BasicNetResult(false, json);
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

	@Override
	public int getMethod() {
		// POST
		return METHOD_POST;
	}

}
