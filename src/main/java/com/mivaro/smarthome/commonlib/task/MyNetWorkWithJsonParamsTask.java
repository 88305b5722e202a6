/*
 * Sends a POST whose body is a JSON string handed to the base class, not form parameters, and
 * reports the outcome through DoNetInterFace. The task registers itself as its own result
 * listener, so onResult receives the SmartBasicNetResult built by onNetResponse or
 * onNetErrorResponse. Unlike MyNetWorkTask, the full-response option is applied only after the
 * envelope code is checked, so a non-"0" code always fails.
 */
package com.mivaro.smarthome.commonlib.task;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.smarthome.utils.LogX;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyNetWorkWithJsonParamsTask extends SmartHomeBaseJsonTask implements SuningNetTask.OnResultListener{
	private String url;
	
	/**
	 * Stored by each constructor, but getRequestBody returns null, so the body comes only from the
	 * JSON string.
	 */
	private Map<String, String> map;
	private DoNetInterFace mDoNetInterFace;
	/**
	 * When true, a response whose code is "0" is passed whole to getSuccess instead of only its
	 * data field.
	 */
	private boolean mReturnFullDatas=false;
	
	public MyNetWorkWithJsonParamsTask(String urlString, Map<String, String> requestMap,
			int type, String jsonString, DoNetInterFace myDoInterFace) {
		this.url = urlString;
		this.map = requestMap;
		this.mDoNetInterFace = myDoInterFace;
		this.setHeadersTypeAndParamBody(type, jsonString);
		setOnResultListener(this);
	}
	public MyNetWorkWithJsonParamsTask(String urlString, Map<String, String> requestMap,
			int type, String jsonString, boolean returnFullDatas, DoNetInterFace myDoInterFace) {
		this.url = urlString;
		this.map = requestMap;
		this.mReturnFullDatas=returnFullDatas;
		this.mDoNetInterFace = myDoInterFace;
		this.setHeadersTypeAndParamBody(type, jsonString);
		setOnResultListener(this);
	}
	
	/**
	 * Also assigns a task id through setId before the header setup.
	 */
	public MyNetWorkWithJsonParamsTask(String urlString, Map<String, String> requestMap, int id,
									   int type, String jsonString, DoNetInterFace myDoInterFace) {
		this.url = urlString;
		this.map = requestMap;
		this.mDoNetInterFace = myDoInterFace;
		this.setId(id);
		this.setHeadersTypeAndParamBody(type, jsonString);
		setOnResultListener(this);
	}

	/**
	 * Uses type 3 with an empty JSON string, the same as calling the five-argument constructor
	 * with those values.
	 */
	public MyNetWorkWithJsonParamsTask(String urlString, Map<String, String> requestMap,
			 DoNetInterFace myDoInterFace) {
		this.url = urlString;
		this.map = requestMap;
		this.mDoNetInterFace = myDoInterFace;
		this.setHeadersTypeAndParamBody(3, "");
		setOnResultListener(this);
	}

	

	@Override
	public int getMethod() {
		// POST
		return 1;
	}

	/**
	 * Returns null so that no form parameters are sent, leaving getPostBody to supply the body.
	 */
	@Override
	public List<NameValuePair> getRequestBody() {
		return null;
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	/**
	 * Returns the JSON string stored by setHeadersTypeAndParamBody in the constructor.
	 */
	@Override
	public String getPostBody() {
		return this.getParamBody();
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
		LogX.d(TAG, "onNetResponse:response=" + response);
		return new SmartBasicNetResult(true, response);
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		LogX.d(TAG, "onNetErrorResponse:errorType=" + error.errorType
				+ ";statusCode=" + error.statusCode + ";message="
				+ error.getMessage());
		return new SmartBasicNetResult(false);
	}

	/**
	 * Returns the fixed no-data message for a null result and the fixed network message for a
	 * failed one; a success must first pass the envelope check.
	 */
	@Override
	public <T> void onResult(SuningNetTask<T> task, SuningNetResult mResult) {
		if (mResult == null) {
			mDoNetInterFace.getFail("无数据返回");
			return;
		}
		boolean success = mResult.isSuccess();
		if (success) {
			String response = mResult.getData().toString();
			Gson myGson = new Gson();
			MyHttpBaseBean baseBean = null;
			try {
				// A parse error is logged and leaves baseBean null, which the next check then
				// reports as a failure with a null message.
				baseBean = myGson.fromJson(response, MyHttpBaseBean.class);
			} catch (Exception e) {
				LogX.e(TAG, "MyNetWorkTask:e=" + e);
			}
			// Only a code equal to the string "0" succeeds; for example, code "2" calls getFail
			// with the envelope's desc.
			if (baseBean == null || baseBean.getCode() == null
					|| !baseBean.getCode().equals("0")) {
				mDoNetInterFace.getFail(baseBean != null ? baseBean.getDesc() : null);
			} else {
				// Chosen only after the code check, so even a full response still needs code "0".
				if(mReturnFullDatas==true){
					mDoNetInterFace.getSuccess(response);
				}else{
					String mNewResponse = myGson.toJson(baseBean.getData());
					mDoNetInterFace.getSuccess(mNewResponse);
				}
			}
		} else {
			mDoNetInterFace.getFail("网络请求失败");
		}
	}

	private static final String TAG = "MyNetWorkWithJsonParamsTask";


}
