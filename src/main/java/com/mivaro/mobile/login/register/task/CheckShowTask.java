/*
 * Asks the registration server a check-show question and reports success only when the "ret" code
 * is COMPLETE, ignoring case. An optional app version, set through setAppVersion before the
 * request is built, is posted as the only parameter.
 */
package com.mivaro.mobile.login.register.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckShowTask extends SuningJsonTask {

    /**
     * Stays null unless setAppVersion is called. A null or empty value leaves the request without
     * a body.
     */
    private String appVersion;

    public CheckShowTask() {

    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/checkshow.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Only the app version is sent, when set.
        if (TextUtils.isEmpty(appVersion)) {
            // Returning null rather than an empty list means no form parameters are posted.
            return null;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appVersion", appVersion));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        final JSONObject resultObj = response.optJSONObject("ret");
        // A missing "ret" object and any non-COMPLETE code give the same bare failure, so callers
        // cannot tell them apart.
        if (resultObj == null) {
            return new BasicNetResult(false);
        } else {
            final String code = resultObj.optString("code");
            if (!TextUtils.isEmpty(code) && "COMPLETE".equalsIgnoreCase(code)) {
                return new BasicNetResult(true);
            } else {
                return new BasicNetResult(false);
            }
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Unlike the server-reply path, a transport error carries the error's message into the
        // result.
        return new BasicNetResult(error.getMessage());
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }

}
