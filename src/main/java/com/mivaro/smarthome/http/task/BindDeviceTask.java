/*
 * Sends the device-binding request to the configured bind URL, with a body built by getParamBody,
 * and records the bind start time, raw response and failure code in the ApplicationUtils
 * singleton. When the reply's code is one of three listed values on the first attempt,
 * onNetResponse returns null and hands off to mHandler. mHandler fetches a fresh key through
 * KeyUtils and then calls execute again. mRetryGetKeyTimes is shared by onNetResponse and
 * retryGetKey, so the key refresh happens at most once per task instance.
 */
package com.mivaro.smarthome.http.task;

import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.smarthome.commonlib.task.SmartBasicNetResult;
import com.mivaro.smarthome.commonlib.task.SmartHomeBaseJsonTask;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.http.KeyUtils;
import com.mivaro.smarthome.utils.ApplicationUtils;
import com.mivaro.smarthome.utils.LogX;

import java.util.List;

import org.json.JSONObject;

/**
 * 绑定设备
 */
public class BindDeviceTask extends SmartHomeBaseJsonTask {
	private static final String TAG = "BindDeviceTask";
	private static final int RETRY_GET_KEY_SUCCESS_WHAT = 0x65;
	private static final int RETRY_GET_KEY_WHAT = 0x64;
	
	/**
	 * Starts at 1 and retryGetKey raises it to 2; after that, a repeated "1019", "1020" or "1002"
	 * reply is returned as a normal result instead of retrying again.
	 */
	private int mRetryGetKeyTimes = 1;
	
	/**
	 * The start time is stamped when the task object is built, not when execute runs, and a
	 * key-refresh re-execution does not reset it.
	 */
	public BindDeviceTask() {
		ApplicationUtils.getInstance().setBindStartTime(System.currentTimeMillis());
	}
	
	@Override
	public int getMethod() {
		return 1;
	}

  @Override
  public List<NameValuePair> getRequestBody() {
    return null;
  }

	@Override
	public String getUrl() {
		return SmartHomeConfig.getInstance().mOpenSdkBindUrl;
	}

	@Override
	public String getPostBody() {
	  // Parameters travel in this post body, while getRequestBody returns null.
	  return getParamBody();	
	}
	
	@Override
	public SuningNetResult onNetResponse(JSONObject json) {
		String strResp = json.toString();
		// The raw reply is stored before any code check, so a reply that triggers the key retry is
		// saved too, and is then overwritten by the retried reply.
		ApplicationUtils.getInstance().setBindDeviceResJson(strResp);
		LogX.d(TAG, "------onNetResponse(): strResp=" + strResp);
    String retCd = json.optString("code");
    if(("1019".equals(retCd)
        || "1020".equals(retCd)
        || "1002".equals(retCd))
        && mRetryGetKeyTimes == 1)
    {
      retryGetKey();
      // Null gives the caller no result for this attempt; the re-executed request's reply comes
      // back through this same method.
      return null;
    }
    else
    {
      // Any other code, including "" when "code" is absent (optString's default), is reported as
      // success with the raw text, so callers must read the body for server errors.
      return new SmartBasicNetResult(true, strResp);
    }
	}
	
	private void retryGetKey(){
		mRetryGetKeyTimes++;
		// Posting to mHandler instead of calling KeyUtils directly moves the key fetch out of this
		// response callback and onto the handler's Looper thread.
		mHandler.sendEmptyMessage(RETRY_GET_KEY_WHAT);
	}
	
	/**
	 *  重试2次，超时设置为10秒
	 */
	@Override
	public int getTimeoutMs() {
		return 10000;
	}
	
	@Override
	protected int getRetryNum() {
		return 2;
	}
	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
    LogX.d(TAG, "-------onNetErrorResponse  error = " + error.errorType);
		int errorCode = error.statusCode;
    // A status code of -1 is stored as the fixed code "9997"; any other code is stored as its
    // decimal string, e.g. 500 becomes "500".
    if(errorCode == -1){
    	ApplicationUtils.getInstance().setBindFailCode("9997");
    }else{
    	ApplicationUtils.getInstance().setBindFailCode(String.valueOf(errorCode));
    }
		return new SmartBasicNetResult(false);
	}
	
	/**
	 * new Handler() with no argument binds to the Looper of the thread that constructs the task,
	 * so the task must be created on a thread that has one.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			// The key-request message sent by retryGetKey fetches a new key; KeyUtils posts the
			// key-success message back, which re-runs this task.
			switch(msg.what){
			case RETRY_GET_KEY_WHAT:
				KeyUtils.getKey(mHandler, RETRY_GET_KEY_SUCCESS_WHAT);
				break;
			case RETRY_GET_KEY_SUCCESS_WHAT:
				execute();
				break;
			}
			
		}
	};
}
