/*
 * Asks the registration host by POST to deliver the verification code as a voice call instead of
 * an SMS, through sendSmsYY.do. It sends the same eight fields as the SMS task, and its
 * constructors are built the same way. Those constructors choose between no check, an image code
 * with its id, or a code obtained after the graphic check. Unlike the SMS task, a reply code of
 * SLR_SUC_0001 yields a success with no data. Any other reply yields a failure holding the whole
 * JSON, and a network error yields a failure with no data.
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

/**
 * 發送語音驗證碼
 * 
 * 
 */
public class SendVoiceVerifyCodeTask extends SuningJsonTask {

	private String uuid;// 验证码id
	private String imgCode;//用户输入图形验证验证码
	private String phoneNumber;
	private String sillerCode;//图形验证码校验后获得的码
	
	private static final String TAG = "SendVoiceVerifyCodeTask";

	
	/**
	 * No graphic check: the three check fields are sent as empty strings.
	 */
	public SendVoiceVerifyCodeTask(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		uuid = "";
		imgCode = "";
		sillerCode = "";
	}

	/**
	 * uuid is the id of the image shown and imgCode the user's input; sillerCode is sent empty.
	 */
	public SendVoiceVerifyCodeTask(String phoneNumber, String uuid, String imgCode) {
		this.phoneNumber = phoneNumber;
		this.uuid = uuid;
		this.imgCode = imgCode;
		sillerCode = "";
	}
	
	/**
	 * uuid takes the fixed value sillerVerifyCode rather than an image id, and imgCode is sent
	 * empty.
	 */
	public SendVoiceVerifyCodeTask(String phoneNumber, String sillerCode) {
		this.phoneNumber = phoneNumber;
		uuid = "sillerVerifyCode";
		imgCode = "";
		this.sillerCode = sillerCode;
	}

	@Override
	public String getUrl() {
		// Only this path differs from the SMS task's endpoint; the host is shared.
		return SuningUrl.REG_SUNING_COM+"smsLogin/sendSmsYY.do";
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

		return nameValuePairs;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		// code 为 SLR_SUC_0001 时发送成功
		String code = json.optString("code");

		// A missing code becomes "" and falls through to the failure branch.
		if("SLR_SUC_0001".equals(code)){
			return new BasicNetResult(true);
		}else{
			// Failure carries the whole reply.
			return new BasicNetResult(false, json);
		}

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
