/*
 * Asks the registration host by POST to send an SMS verification code to a phone number, and turns
 * the JSON reply into a BasicNetResult. The constructor chosen sets which extra check goes with
 * it: none, an image code with its id, or a code obtained after the graphic check. getRequestBody
 * sends all eight fields for every variant, with empty strings for the ones the chosen constructor
 * did not set. A reply code of SLR_SUC_0001 is a success carrying sortNum; any other reply, and
 * any network error, is a failure.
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
 * 发送手机验证码
 *
 */
public class SendPhoneVerifyCodeTask extends SuningJsonTask {

	private String uuid;// 验证码Id
	private String imgCode;//用户输入验证码
	private String phoneNumber;
	private String sillerCode;//图形验证码校验后获得的码
	
	private static final String TAG = "SendPhoneVerifyCodeTask";

	/**
	 * Plain variant with no graphic check: uuid, imgCode and sillerCode are sent as empty strings.
	 */
	public SendPhoneVerifyCodeTask(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		uuid = "";
		imgCode = "";
		sillerCode = "";
	}

	/**
	 * Image-code variant: uuid is the id of the image shown and imgCode is what the user typed;
	 * sillerCode stays empty.
	 */
	public SendPhoneVerifyCodeTask(String phoneNumber, String uuid, String imgCode) {
		this.phoneNumber = phoneNumber;
		this.uuid = uuid;
		this.imgCode = imgCode;
		sillerCode = "";
	}
	
	/**
	 * Graphic-check variant: uuid is set to the fixed value sillerVerifyCode instead of an image
	 * id, and imgCode is sent empty.
	 */
	public SendPhoneVerifyCodeTask(String phoneNumber, String sillerCode) {
		this.phoneNumber = phoneNumber;
		uuid = "sillerVerifyCode";
		imgCode = "";
		this.sillerCode = sillerCode;

	}

	@Override
	public String getUrl() {
		return SuningUrl.REG_SUNING_COM+"smsLogin/sendSms.do";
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
		// code 为 SLR_SUC_0001 时发送成功，结果中带回 sortNum
		String code = json.optString("code");

		// The literal is on the left, so a reply without code (optString gives "") is a failure
		// rather than a NullPointerException.
		if("SLR_SUC_0001".equals(code)){
			// optInt gives 0 when sortNum is absent or not a number, so a success can carry 0.
			return new BasicNetResult(true, json.optInt("sortNum"));
		}else{
			// Failure keeps the whole reply as its data.
			return new BasicNetResult(false, json);
		}

	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		// A network error gives a failure with no data.
		return new BasicNetResult(false);
	}

	@Override
	public int getMethod() {
		// POST
		return METHOD_POST;
	}

}
