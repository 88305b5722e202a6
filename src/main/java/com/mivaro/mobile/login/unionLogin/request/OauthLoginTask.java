/*
 * Posts an OAuth authorization code and a provider name to the passport ids/login endpoint and
 * maps the JSON reply to a FailedNetResult. The body asks for a JSON view and for remember-me on
 * the app client, adds the device location from LoginConfig when one is set, and names the member
 * base-info API, reached through the asc/auth redirect, as the service. Unlike LoginTask2, it
 * sends no sign, client credentials or device token, and it stores nothing from the reply.
 */
package com.mivaro.mobile.login.unionLogin.request;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OauthLoginTask extends SuningJsonTask {

    /**
     * This value is sent verbatim as oauth_provider, so the caller decides which provider handles
     * the code.
     */
    private String oauthProvider;

    private String code;

    public OauthLoginTask(String code, String oauthProvider) {
        this.code = code;
        this.oauthProvider = oauthProvider;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> httpParams = new ArrayList<>();
        httpParams.add(new BasicNameValuePair("oauth_provider", oauthProvider));
        httpParams.add(new BasicNameValuePair("code", code));
        httpParams.add(new BasicNameValuePair("viewType", "json"));
        httpParams.add(new BasicNameValuePair("rememberMe", "true"));
        httpParams.add(new BasicNameValuePair("rememberMeType", "app"));
        httpParams.add(new BasicNameValuePair("client", "app"));
        httpParams.add(new BasicNameValuePair("loginChannel", ""));
        // Location is optional and is sent as longitude first, then latitude, joined by a comma.
        // For example, longitude 10.5 and latitude 20.25 give 10.5,20.25.
        if (LoginConfig.getInstance().getLocation() != null) {
            String lotAndLat = LoginConfig.getInstance().getLocation().getLongitude() + "," + LoginConfig.getInstance().getLocation().getLatitude();
            httpParams.add(new BasicNameValuePair("lotAndLat", lotAndLat));
        }
        StringBuilder targetUrl = new StringBuilder();
        targetUrl.append(SuningUrl.AQ_SUNING_COM);
        targetUrl.append("asc/auth?targetUrl=");
        // This is the same switch as in LoginTask2: the msi-web path is used only when ENVIRONMENT
        // matches the literal, ignoring case.
        if ("".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            targetUrl.append(SuningUrl.MY_API_SUNING_COM)
                    .append("msi-web/api/member/queryMemberBaseInfo.do");
        } else {
            targetUrl.append(SuningUrl.MY_API_SUNING_COM)
                    .append("api/member/queryMemberBaseInfo.do");
        }
        httpParams.add(new BasicNameValuePair("service", targetUrl.toString()));
        return httpParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        return parseResponse(response);
    }

    public SuningNetResult parseResponse(JSONObject json) {
        int resCode = json.optInt("res_code", -1);
        boolean success = json.optBoolean("success", false);
        String code = json.optString("code", "-1");
        //以data中的status判断身份验证结果
        String status = "-1";
        if ("1".equals(code)) {
            try {
                JSONArray array = json.optJSONArray("data");
                status = array.getJSONObject(0).optString("status");
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }

        FailedNetResult failedNetResult;
        // Success needs res_code 0, a true success flag or status "1". Unlike LoginTask2, a code
        // of success is not enough on its own, so {"res_code":0} succeeds while {"code":"success"}
        // fails.
        if (resCode == 0 || success || "1".equals(status)) {
            failedNetResult = new FailedNetResult(true);
        } else {
            failedNetResult = new FailedNetResult(false, json);
        }
        return failedNetResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors pass only their message into the failed result.
        return new FailedNetResult(error.getMessage());
    }
}
