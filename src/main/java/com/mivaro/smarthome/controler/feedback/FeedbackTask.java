/*
 * Posts a bind-error report to the feedback endpoint under the configured new base URL and turns
 * the reply into a SmartBasicNetResult. The request body is the parameter body held by the base
 * task. Any JSON reply counts as success and carries that JSON, while a network error is logged
 * and yields a failed result with no data.
 */
package com.mivaro.smarthome.controler.feedback;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.smarthome.commonlib.task.SmartBasicNetResult;
import com.mivaro.smarthome.commonlib.task.SmartHomeBaseJsonTask;
import com.mivaro.smarthome.config.SmartHomeConfig;
import com.mivaro.smarthome.utils.LogX;

import java.util.List;

import org.json.JSONObject;

public class FeedbackTask extends SmartHomeBaseJsonTask {
    private static final String LOG_TAG = FeedbackTask.class.getName();

    @Override
    public String getUrl() {
        // The path is appended without a separator, so the configured base must end with a slash.
        return SmartHomeConfig.getInstance().httpBaseNewSh + "feedback/reportBindErrorMsg";
    }

    @Override
    public String getPostBody() {
        return getParamBody();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        LogX.d(LOG_TAG, "onNetResponse jsonObject:" + jsonObject);
        // The reply's own result code is not checked here, so callers must read it from the
        // returned JSON.
        return new SmartBasicNetResult(true, jsonObject);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        LogX.d(LOG_TAG, "onNetErrorResponse error.errorType:" + error.errorType);
        LogX.d(LOG_TAG, "onNetErrorResponse error.statusCode:" + error.statusCode);
        return new SmartBasicNetResult(false);
    }

    // 1 = POST
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

}
