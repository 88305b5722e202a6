/*
 * Fetches the details of one topic from newQz/gateway/queryTopicDetail.do under httpBaseShCssWeb,
 * sending the topic id as the only request parameter. A JSON reply becomes a successful result
 * holding its raw text, and a network error becomes a failed result. Timeout and retry count come
 * from base-class constants.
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

public class QueryTopicCircleDetailTask extends SmartHomeBaseJsonTask {
  private static final String TAG = "QueryTopicCircleDetailTask";
  /**
   * Set once in the constructor and sent unchanged; a null id goes straight into the parameter
   * list.
   */
  private String topicId;

  public QueryTopicCircleDetailTask(String topicId) {
    this.topicId = topicId;
  }

  @Override
  public String getUrl() {
    String url = SmartHomeConfig.getInstance().httpBaseShCssWeb + "newQz/gateway/queryTopicDetail.do";
    LogX.d(TAG, "getUrl():url=" + url);
    return url;
  }

  @Override
  public List<NameValuePair> getRequestBody() {
    List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
    paramsPairs.add(new BasicNameValuePair("topicId", topicId));
    return paramsPairs;
  }

  @Override
  public SuningNetResult onNetResponse(JSONObject json) {
    String strResp = json.toString();
    LogX.d(TAG, "onNetResponse():resp=" + strResp);

    // The reply is passed on unparsed; any server-side error code inside it is left for the caller
    // to check.
    return new SmartBasicNetResult(true, strResp);
  }

  @Override
  public SuningNetResult onNetErrorResponse(SuningNetError error) {
    LogX.d(TAG, "onNetErrorResponse():statusCode=" + error.statusCode + ";errorType=" + error.errorType);
    // Only statusCode and errorType are logged; the returned failure carries neither.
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
    // Uses the same method value as GetConfigTask, which also supplies its parameters through
    // getRequestBody rather than a post body.
    return 0;
  }
}
