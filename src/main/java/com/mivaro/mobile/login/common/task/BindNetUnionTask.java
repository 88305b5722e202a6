/*
 * Network task that sends this device's id to a member-check endpoint and, on success, stores the
 * returned member id in shared preferences. The device id is read from the login configuration
 * only when the request body is built, so nothing is set at construction. The reply is reduced to
 * a boolean result.
 */
package com.mivaro.mobile.login.common.task;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Title:网标验证
 *
 */

public class BindNetUnionTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public String getUrl() {
        return SuningUrl.M_SUNING_COM + "mts-web/redpackpush/private/doCheckRegularMemAndPushRedPack.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestBody = new ArrayList<>();
        requestBody.add(new BasicNameValuePair("deviceNo", LoginConfig.getInstance().getDeviceInfoService().deviceId));//设备号
        requestBody.add(new BasicNameValuePair("denType", "02"));//设备类型
        return requestBody;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Only code "1" with a data object counts as success. Any other shape returns false
            // and leaves preferences untouched.
            String result_code = jsonObject.optString("code");
            if ("1".equals(result_code)) {
                JSONObject resultObj = jsonObject.optJSONObject("data");
                if (resultObj != null) {
                    // optString yields an empty string when memberId is absent, and that empty
                    // value is still stored and reported as success.
                    String memberId = resultObj.optString("memberId");
                    SuningLog.i("BindNetUnionTask memberId " + memberId);
                    SuningSP.getInstance().putPreferencesVal("cipher_order", memberId);
                    return new BasicNetResult(true);
                }
            }
        }

        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors map to false without touching preferences.
        return new BasicNetResult(false);
    }
}
