/*
 * Sends the logout request with fixed storeId and jsonViewType pairs. The reply counts as success
 * unless success is false and errorCode is non-empty, and a network error also yields success.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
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

public class LogoutTask extends SuningJsonTask {

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/logout";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("storeId", "10052"));
        params.add(new BasicNameValuePair("jsonViewType", "true"));

        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i("LogoutTask response " + jsonObject);

        boolean success = jsonObject.optBoolean("success");

        String errorCode = jsonObject.optString("errorCode");
        // An empty or missing errorCode is enough on its own; for example, {"success":false} still
        // returns success.
        if (success || TextUtils.isEmpty(errorCode)) {
            return new FailedNetResult(true);
        }
        return new FailedNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new FailedNetResult(true);
    }

    @Override
    public int getMethod() {
        return 1;
    }

}
