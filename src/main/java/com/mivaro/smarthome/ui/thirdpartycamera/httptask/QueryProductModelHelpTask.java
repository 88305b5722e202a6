/*
 * Queries the server for product model information by a single model id. The caller sets the id
 * with setModelId before the task runs, and getRequestBody sends it as the only parameter. A
 * response is returned unparsed as its JSON text inside a success result. A network error becomes
 * a failure result with no payload, and only its error type is logged.
 */
package com.mivaro.smarthome.ui.thirdpartycamera.httptask;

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

/**
 * model查询接口
 */
public class QueryProductModelHelpTask extends SmartHomeBaseJsonTask {

    private static final String TAG = "QueryProductModelHelpTask";
    private String modelId;
    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    @Override
    public String getUrl() {
        return SmartHomeConfig.getInstance().httpBaseShCssWeb + "product/queryProductModelInfo.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        // If setModelId was never called, the value sent here is null.
        postParams.add(new BasicNameValuePair("modelId", modelId));
        return postParams;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        String strResp = response.toString();
        LogX.d(TAG, "-------onNetResponse  strResp = " + strResp);
        // Success is reported for any JSON that arrives, whatever it contains, so callers must
        // parse the string and check it themselves.
        return new SmartBasicNetResult(true, strResp);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        LogX.d(TAG, "-------onNetErrorResponse  error = " + error.errorType);
        return new SmartBasicNetResult(false);
    }
}
