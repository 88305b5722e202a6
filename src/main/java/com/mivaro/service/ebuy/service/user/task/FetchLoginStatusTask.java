/*
 * Sends a GET with no parameters to the fetchStatus endpoint on the mobile web host. The reply is
 * only logged, and any parsed response counts as success with no data. A network error fails with
 * its message.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FetchLoginStatusTask extends SuningJsonTask {

    @Override
    public String getUrl() {
        StringBuilder urlBuff = new StringBuilder();
        urlBuff.append(SuningUrl.M_SUNING_COM).append("mts-web/wapdata/private/fetchStatus.do");
        return urlBuff.toString();
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        return params;
    }

    /**
     * The JSON content is never inspected, so success here only means a parsed response arrived.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        SuningLog.i("FetchLoginStatusTask response " + object);

        return new FailedNetResult(true, null);

    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {

        return new FailedNetResult(error.getMessage());
    }
}
