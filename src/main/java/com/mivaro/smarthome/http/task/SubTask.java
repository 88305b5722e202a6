/*
 * Sends a push subscription request to one of two endpoints under httpBaseShCssWeb. The endpoint
 * depends on whether a user was logged in when the task was created. The body comes from
 * getParamBody, and the raw JSON reply is returned as a successful result.
 */
package com.mivaro.smarthome.http.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.smarthome.commonlib.task.SmartBasicNetResult;
import com.mivaro.smarthome.commonlib.task.SmartHomeBaseJsonTask;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.utils.LogX;

import java.util.List;

import org.json.JSONObject;

public class SubTask extends SmartHomeBaseJsonTask {

  private static final String TAG = "SubTask";
  /**
   * Captured once at construction, so a later login or logout does not change which endpoint
   * getUrl picks; isLogin is checked first, so getUserInfo is called only for a logged-in user.
   */
  private UserInfoBean userBean = LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUserInfo() : null;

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
    String url = "";
    // Example: with a logged-in user the URL ends in push/sub.do, otherwise in push/unloginSub.do;
    // a logged-in user whose getUserInfo returned null also gets the unlogin endpoint.
    if (userBean != null) {
      url = SmartHomeConfig.getInstance().httpBaseShCssWeb + "push/sub.do";
    } else {
      url = SmartHomeConfig.getInstance().httpBaseShCssWeb + "push/unloginSub.do";
    }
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

    // Returned as success with the raw text; the server's result code is not checked here.
    return new SmartBasicNetResult(true, strResp);
  }

  @Override
  public SuningNetResult onNetErrorResponse(SuningNetError error) {
    LogX.d(TAG, "onNetErrorResponse():statusCode=" + error.statusCode + ";errorType=" + error.errorType);
    return new SmartBasicNetResult(false);
  }

}
