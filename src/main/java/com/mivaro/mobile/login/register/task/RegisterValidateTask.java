/*
 * Sends the alias, user name, ID number and verification code in a GET request for registration
 * validation. It uses the same scene value that CheckAndSendEmailTask signs for its email code. On
 * success the result carries the "toPage" string from the top-level "data" object. On failure it
 * carries the "msg" from "ret".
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

public class RegisterValidateTask extends SuningJsonTask {

    /**
     * Values are stored as given and sent unchanged by getRequestBody; nothing is checked here.
     */
    public RegisterValidateTask(String aliasName, String userName, String idNo, String code) {
        this.aliasName = aliasName;
        this.userName = userName;
        this.idNo = idNo;
        this.code = code;
    }

    private String aliasName;
    private String userName;
    private String idNo;
    private String code;

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/eppRegisterValidate.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("aliasName", aliasName));
        nameValuePairs.add(new BasicNameValuePair("userName", userName));
        nameValuePairs.add(new BasicNameValuePair("idNo", idNo));
        nameValuePairs.add(new BasicNameValuePair("code", code));
        /* 场景 EPP即注册的同时，自动注册易付通。 */
        nameValuePairs.add(new BasicNameValuePair("scene", "REG_NORMAL_EPP"));
        return nameValuePairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        final JSONObject resultObj = response.optJSONObject("ret");
        if (resultObj == null) {
            return new BasicNetResult(false);
        } else {
            final String code = resultObj.optString("code");
            if (!TextUtils.isEmpty(code) && "COMPLETE".equalsIgnoreCase(code)) {
                // "toPage" is read from the top-level "data" object, not from "ret". If the key is
                // missing, optString gives an empty string.
                String toPage = response.optJSONObject("data").optString("toPage");
                return new BasicNetResult(true, toPage);
            } else {
                // The server's "msg" is passed through as it is; a missing one becomes an empty
                // string.
                String message = resultObj.optString("msg");
                return new BasicNetResult(false, message);
            }
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport error gives a bare failure with no message.
        return new BasicNetResult(false);
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

}
