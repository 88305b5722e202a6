/*
 * Requests a key from the configured get-key URL, sending the parameters from getParamBody as the
 * post body. It returns the raw JSON as a successful result, or a failed result on a network
 * error. Timeout and retry count are not overridden, so the base class decides them.
 */
package com.mivaro.smarthome.http.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.smarthome.commonlib.task.SmartBasicNetResult;
import com.mivaro.smarthome.commonlib.task.SmartHomeBaseJsonTask;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.utils.LogX;

import java.util.List;

import org.json.JSONObject;

public class GetKeyTask extends SmartHomeBaseJsonTask {

  private static final String TAG = "GetKeyTask";

  @Override
  public int getMethod() {
    return 1;
  }

  @Override
  public List<NameValuePair> getRequestBody() {
    // Null because the parameters are sent through getPostBody instead.
    return null;
  }

  @Override
  public String getUrl() {
    String url = SmartHomeConfig.getInstance().mOpenSdkGetKeyUrl;
    LogX.d(TAG, "getUrl():url=" + url);
    return url;
  }

  @Override
  public String getPostBody() {
    String body = getParamBody();
    LogX.d(TAG, "getPostBody():body=" + body);
    // The full body is written to the debug log before sending.
    return body;
  }

  @Override
  public SuningNetResult onNetResponse(JSONObject json) {
    String strResp = json.toString();
    LogX.d(TAG, "onNetResponse():resp=" + strResp);

    // No server code is checked here; callers read the key and any error code from the returned
    // text.
    return new SmartBasicNetResult(true, strResp);
  }

  @Override
  public SuningNetResult onNetErrorResponse(SuningNetError error) {
    LogX.d(TAG, "onNetErrorResponse():statusCode=" + error.statusCode + ";errorType=" + error.errorType);
    return new SmartBasicNetResult(false);
  }

}
