/*
 * Describes the key request: the URL comes from EnvConfig and the body from the parameter body the
 * caller sets. A successful reply is handed back whole as a JSON string for the caller to parse.
 */
package com.mivaro.mobile.login.httplib.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.login.commonlib.EnvConfig;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.httplib.LoginBaseJsonTask;
import com.mivaro.mobile.login.httplib.LoginBasicNetResult;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取key的请求类
 */

public class GetKeyTask extends LoginBaseJsonTask {
    private static final String TAG = "GetKeyTask";

    @Override
    public String getUrl() {
        String url = EnvConfig.getInstance().mOpenSdkGetKeyUrl;
        LogX.d(TAG, "getUrl():url=" + url);
        return url;
    }

    /**
     * Returning 1 selects POST, so the payload goes through getPostBody, while getRequestBody
     * returns null.
     */
    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getPostBody() {
        String body = getParamBody();
        LogX.d(TAG, "getPostBody():body=" + body);
        return body;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObj) {
        // Only the response length is logged. The full JSON text becomes the result data, which
        // RequestUtils.getKey parses into OpenGetKeyResponse.
        String resp = jsonObj.toString();
        LogX.d(TAG, "onNetResponse():respLength=" + resp.length());
        return new LoginBasicNetResult(true, resp);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The failure result carries no data, so callers only learn that the request failed.
        LogX.d(TAG, "onNetErrorResponse():statusCode=" + error.statusCode + ";errorType=" + error.errorType);
        return new LoginBasicNetResult(false);
    }
}
