/*
 * Unbinds a device by posting getParamBody to the configured unbind URL. If the reply's code is
 * one of three listed values on the first attempt, the task returns null, fetches a new key
 * through KeyUtils on mHandler and runs execute again. mRetryGetKeyTimes limits this to one
 * refresh. A null reply is treated as an empty success, and an exception from the key fetch is
 * logged inside the handler.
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
import com.mivaro.smarthome.utils.LogX;

import java.util.List;

import org.json.JSONObject;

/**
 * 解绑设备
 */
public class UnbindDeviceTask extends SmartHomeBaseJsonTask {
  private static final String TAG = "UnbindDeviceTask";
  private static final int RETRY_GET_KEY_SUCCESS_WHAT = 0x65;
  private static final int RETRY_GET_KEY_WHAT = 0x64;

  /**
   * Starts at 1, and retryGetKey raises it to 2 before posting; if the re-executed request returns
   * one of the three codes again, that reply is passed back as a normal result.
   */
  private int mRetryGetKeyTimes = 1;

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
    String url = SmartHomeConfig.getInstance().mOpenSdkUnbindUrl;
    LogX.d(TAG, "getUrl():url=" + url);
    return url;
  }

  @Override
  public String getPostBody() {
    String body = getParamBody();
    LogX.d(TAG, "getPostBody():body=" + body);
    return body;
  }

  @Override
  public SuningNetResult onNetResponse(JSONObject json) {
    if (json == null) {
      // A null reply yields a success holding an empty string instead of failing on toString.
      return new SmartBasicNetResult(true, "");
    }
    String strResp = json.toString();
    LogX.d(TAG, "onNetResponse():resp=" + strResp);
    // optString gives "" when "code" is absent, which matches none of the three values and so goes
    // to the success branch.
    String retCd = json.optString("code");
    if (("1019".equals(retCd)
        || "1020".equals(retCd)
        || "1002".equals(retCd))
        && mRetryGetKeyTimes == 1) {
      retryGetKey();
      // Null means no result for this attempt; the result comes from the reply to execute, which
      // mHandler calls once the key arrives.
      return null;
    } else {
      return new SmartBasicNetResult(true, strResp);
    }

  }

  @Override
  public SuningNetResult onNetErrorResponse(SuningNetError error) {
    LogX.d(TAG, "onNetErrorResponse():statusCode=" + error.statusCode + ";errorType=" + error.errorType);

    return new SmartBasicNetResult(false);
  }

  private void retryGetKey() {
    mRetryGetKeyTimes++;
    // Posting instead of calling KeyUtils directly runs the key fetch on mHandler's Looper thread,
    // outside this response callback.
    mHandler.sendEmptyMessage(RETRY_GET_KEY_WHAT);
  }

  /**
   * Built during construction on the constructing thread's Looper; KeyUtils is handed the success
   * id 0x65 so that its reply lands in the second case below.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case RETRY_GET_KEY_WHAT:
          try {
            KeyUtils.getKey(mHandler, RETRY_GET_KEY_SUCCESS_WHAT);
          } catch (Exception e) {
            // A failed key fetch is only logged: the task does not re-run, and the earlier null
            // leaves the caller without a result.
            LogX.e(TAG, "handleMessage:e=" + e);
          }
          break;
        case RETRY_GET_KEY_SUCCESS_WHAT:
          // 获取到密钥，重新请求
          execute();
          break;
        default:
          break;
      }
    }
  };
}
