/*
 * Asks two login SDKs for the device's phone number at once and reports whichever answers first
 * with a usable number. getAndCheckPhoneNumb resets the reply counter, starts the CtAuth pre-code
 * request and then the AuthnHelper phone-info request. Each reply listener counts its reply and
 * stops early if the other path already succeeded. Otherwise it parses the reply into the shared
 * number field and reports type 1 or 2 on success. When both replies are in and neither succeeded,
 * the listener gets "0" with an empty number, so a result reaches it only if it is set before the
 * replies arrive.
 */
package com.mivaro.service.ebuy.service.user;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录
 */
public class SecretFreeLogin {
	public static final String SECRET_FREE_LOGIN="SecretFreeLogin";

	public static final String SECRET_FREE_LOGIN_PHONE_NUMBER= "phone_number";
	
	/**
	 * Success flags for the two paths; each listener reads the other's flag so that only the first
	 * success is reported.
	 */
	private boolean isMovePhone;
	private boolean isTelecomPhone;
	
	/**
	 * Shared by both paths and read by disposeGetPhoneSuccess, so it must be assigned before the
	 * success callback is made.
	 */
	private String number;

	private Context mContext;
	/**
	 * 移动IO次数 电信IO次数
	 */
	private int IOCount = 0;


	/**
	 * Sent to the listener as the strings "1" and "2"; "0" is used when both paths fail.
	 */
	private static final int MOVE_PHONE_TYPE = 1;
	private static final int TELECOM_PHONE_TYPE = 2;
	public static final String SECRET_FREE_APPKEY = "YOUR_CT_APP_KEY";
	public static final String SECRET_FREE_APPSECRET = "YOUR_CT_APP_SECRET";

	public static final String SECRET_FREE_APP_ID = "YOUR_CMCC_APP_ID";
	    public static final String SECRET_FREE_APP_KEY = "YOUR_CMCC_APP_KEY";
	private ISecretFreeLoginListener mListener;
	public SecretFreeLogin(Context mContext){
		this.mContext=mContext;
	}
	/**
	 * 回调获取手机号成功
	 * @param type
	 */
	private void disposeGetPhoneSuccess(int type){
		if(mListener!=null){
			mListener.success(String.valueOf(type), number);
		}
	}
	private void disposeGetPhoneFail(){
		// Reports failure only on the second reply with neither flag set; e.g. AuthnHelper fails
		// (IOCount 1), then CtAuth fails (IOCount 2), and the listener receives "0" and "".
		if(IOCount == 2 && !isTelecomPhone && !isMovePhone){
			/*电信和移动都已返回，但都未获取成功时回调0*/
			if(mListener!=null){
				mListener.success("0", "");
			}
		}
	}
	/**
	 * 设置
	 * @param mListener
	 */
	public void setISecretFreeLoginListener(ISecretFreeLoginListener mListener){
		this.mListener = mListener;
	}
	/**
	 * 同时请求电信和移动获取手机号
	 */
	public void getAndCheckPhoneNumb(){
		// Reset per call so the count of two replies applies to this request alone.
		IOCount = 0;
		getCtAuth();
		getAuthnHelper();
	}
	/**
	 * 获取移动电话
	 */
	private void getAuthnHelper(){
		isMovePhone=false;
		AuthnHelper.getInstance(mContext).getPhoneInfo(SECRET_FREE_APP_ID, SECRET_FREE_APP_KEY, mMoveListener);
	}
	/**
	 * 获取电信电话
	 */
	private void getCtAuth(){
		isTelecomPhone=false;
		// The SDK is initialised with the app key and secret before each pre-code request.
		CtAuth.getInstance().init(mContext, SECRET_FREE_APPKEY,SECRET_FREE_APPSECRET, null);
		CtAuth.getInstance().requestPreCode(null, mCtListener);
	}

	private TokenListener mMoveListener = new TokenListener() {
		@Override
		public void onGetTokenComplete(JSONObject jsonobject) {
			// Counted before the early return, so a skipped reply still counts toward the two that
			// disposeGetPhoneFail waits for.
			IOCount++;
			if(isTelecomPhone){
				return;
			}
			if (jsonobject != null) {
				// 返回码 103000 代表成功
				String resultCode = jsonobject.optString("resultCode");
				// 脱敏手机号
				String securityphone = jsonobject.optString("securityphone");
				// 获取的状态码true 成功false 失败
				String desc = jsonobject.optString("desc");
				
				JSONObject obj = AuthnHelper.getInstance(mContext).getNetworkType(mContext);
				// All four conditions are needed; a "103000" code without desc "true" still counts
				// as failure.
				if (("103000".equals(resultCode)
						&& "true".equals(desc))
						&& !TextUtils.isEmpty(securityphone)
						&& obj != null) {// 获取成功
					number= securityphone;
					
					String operatortype = obj.optString("operatortype");
					// Only operatortype "1" is reported; any other type leaves the flag false and
					// falls through to the failure check.
					if ("1".equals(operatortype)) {// 获取的运营商是移动的
						isMovePhone=true;
						disposeGetPhoneSuccess(MOVE_PHONE_TYPE);
					}else{
						isMovePhone=false;
					}
					
				} else {// 获取失败
					isMovePhone=false;
				}
			} else {// 获取失败
				isMovePhone=false;
			}
			disposeGetPhoneFail();
		}
	};

	private ResultListener mCtListener = new ResultListener() {
		@Override
		public void onResult(String result) {
			IOCount++;
			if(isMovePhone){
				return;
			}
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// disposeCTData also writes number, so it has to run before disposeGetPhoneSuccess
				// reads it.
				isTelecomPhone = disposeCTData(jsonObject);
				if (isTelecomPhone) {
					disposeGetPhoneSuccess(TELECOM_PHONE_TYPE);
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON counts as a failed reply, not a missing one.
				isTelecomPhone=false;;
			}
			disposeGetPhoneFail();
		}
	};

	private boolean disposeCTData(JSONObject jsonObject) {
		// -1 when "result" is absent, so a reply without it is treated as failed.
		int resultcode = jsonObject.optInt("result", -1);
		JSONObject data = jsonObject.optJSONObject("data");
		if (resultcode == 0 && data != null) {
			String accesscode = data.optString("accessCode");
			// number is stored before the checks; true needs result 0, a data object, a non-empty
			// accessCode and number, and operatorType "CT".
			number = data.optString("number");
			String operatorType = data.optString("operatorType");
			if (!TextUtils.isEmpty(accesscode)
					&& !TextUtils.isEmpty(number)
					&& "CT".equals(operatorType)) {
				return true;
			}
		}
		return false;
	}
}
