/*
 * Network task that asks whether a login for the given id needs a verification code. It hands the
 * raw JSON reply back unchanged, so callers decide how to read it.
 */
package com.mivaro.mobile.login.common.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Title: 判断是否显示验证码
 */

public class NeedVerifyCodeTask extends SuningJsonTask {

    private String mLogonId;

    public NeedVerifyCodeTask(String logonId){
        this.mLogonId = logonId;

    }
    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/needVerifyCode";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("loginTheme", "b2c"));
        // A null or empty id omits the username pair, leaving only the login theme.
        if (!TextUtils.isEmpty(mLogonId)) {
            params.add(new BasicNameValuePair("username",mLogonId));
        }
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        // This header marks the POST as an XMLHttpRequest, the same way a page's AJAX call would.
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Requested-With", "XMLHttpRequest");
        return headers;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // Any parsed reply is returned as success with the whole JSON object, whatever its
        // content.
        return new BasicNetResult(true, jsonObject);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Transport errors return only the error message.
        return new BasicNetResult(error.getMessage());
    }
}
