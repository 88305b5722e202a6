/*
 * Fetches server configuration values for a fixed set of keys from config/getConfigValue under
 * httpBaseNewSh and returns the raw JSON as a successful result. The keys are sent as one
 * comma-separated request parameter. Timeout and retry count come from base-class constants.
 */
package com.mivaro.smarthome.http.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.smarthome.commonlib.task.SmartBasicNetResult;
import com.mivaro.smarthome.commonlib.task.SmartHomeBaseJsonTask;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.utils.LogX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetConfigTask extends SmartHomeBaseJsonTask {
  private static final String TAG = "GetConfigTask";

  @Override
  public String getUrl() {
    String url = SmartHomeConfig.getInstance().httpBaseNewSh
        + "config/getConfigValue";
    LogX.d(TAG, "getUrl():url=" + url);
    return url;
  }

  @Override
  public List<NameValuePair> getRequestBody() {
    List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
    
    // The names are joined into a single comma-separated value, so a new key is appended with a
    // leading comma; a missing comma would merge two names into one.
    String keys = "SCENE_RECOMMEND_URL,HTTPS_INNER_FLAG,HTTPS_OUTTER_FLAG," +
    		"HOMEPAGE_SMART_MALL_URL,LOCAL_H5_RESOURCE,weex_available,weex_mall_url,weex_qz_url," +
    		"qt_fm_recommend,qt_fm_categoy";
    paramsPairs.add(new BasicNameValuePair("keys", keys));

    return paramsPairs;
  }

  @Override
  public SuningNetResult onNetResponse(JSONObject json) {
    String strResp = json.toString();
    LogX.d(TAG, "onNetResponse():resp=" + strResp);

    // The whole reply is passed on as text without parsing; callers pull individual values out of
    // it.
    return new SmartBasicNetResult(true, strResp);
  }

  @Override
  public SuningNetResult onNetErrorResponse(SuningNetError error) {
    LogX.d(TAG, "onNetErrorResponse():statusCode=" + error.statusCode + ";errorType=" + error.errorType);
    // Errors are only logged; the caller gets a failed result that carries neither the status code
    // nor the error type.
    return new SmartBasicNetResult(false);
  }

  @Override
  public int getTimeoutMs() {
    return REQUEST_TIME_OUT;
  }

  @Override
  protected int getRetryNum() {
    return RETRY_TIME;
  }

  @Override
  public int getMethod() {
    // Returns 0 where the key-based tasks return 1; those send a post body, while this task
    // supplies its parameters through getRequestBody.
    return 0;
  }

}
