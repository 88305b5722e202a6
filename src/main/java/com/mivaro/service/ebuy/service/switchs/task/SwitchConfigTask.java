/*
 * Builds the request for one named switch configuration and turns the JSON reply into a success
 * flag plus its data object. The URL carries the key given to the constructor and the config
 * version kept under "sp_switchconfigversion". Only a reply whose code is the string "0" and that
 * holds a data object counts as success; any other reply, or a network error, gives a failed
 * result with no data.
 */
package com.mivaro.service.ebuy.service.switchs.task;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取开关配置 网络请求task
 */

public class SwitchConfigTask extends SuningJsonTask {

    private String mKey;

    public SwitchConfigTask(String key) {
        mKey = key;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        StringBuffer buffer = new StringBuffer(SuningUrl.MPCS_SUNING_COM);
        // Path is getConfig_<key>_<version>.html, so key "ab" with stored version "3" ends in
        // getConfig_ab_3.html, and with no stored version in getConfig_ab_.html.
        buffer.append("mpcs/switch/getConfig_").append(mKey).append("_").append(SuningSP.getInstance().getPreferencesVal("sp_switchconfigversion", "")).append(".html");
        return buffer.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        if ("0".equals(response.optString("code"))) {
            JSONObject jsonObject = response.optJSONObject("data");
            if (jsonObject != null) {
                return new BasicNetResult(true, jsonObject);
            } else {
                return new BasicNetResult(false, null);
            }
        }
        return new BasicNetResult(false, null);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, null);
    }
}
