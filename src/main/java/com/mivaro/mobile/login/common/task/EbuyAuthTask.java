/*
 * Network task that logs in through the ids/login endpoint and requests an authorization code for
 * a given client id. It posts a fixed channel number and a service URL that chains through an auth
 * endpoint to an authorize URL with response_type=code. It returns the code taken from the reply.
 */
package com.mivaro.mobile.login.common.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Title: 易购客户端认证
 */

public class EbuyAuthTask extends SuningJsonTask {

    private String mClientId;

    public EbuyAuthTask(String clientId){
        this.mClientId = clientId;

    }
    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("jsonViewType", "true"));
        /** 渠道号 */
        params.add(new BasicNameValuePair("loginChannel", "208000202068"));
        // The service value is built in layers. The redirect URI is encoded once and appended to
        // the authorize URL, and then that whole string is encoded again. As a result, the
        // redirect is double-encoded inside service, while the outer auth prefix stays raw.
        String service = SuningUrl.AQ_SUNING_COM + "asc/auth?targetUrl=";
        String targetUrl = SuningUrl.PASSPORT_SUNING_COM + "ids/oauth20/authorize_wap?client_id=" + mClientId + "&response_type=code&redirect_uri=";
        String redirectUrl = URLEncoder.encode(SuningUrl.PASSPORT_SUNING_COM);
        targetUrl = URLEncoder.encode(targetUrl + redirectUrl);
        service = service + targetUrl;
        params.add(new BasicNameValuePair("service", service));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            String result_code = jsonObject.optString("res_code");
            // res_code "0" means success. The code field becomes the result payload and is an
            // empty string when absent.
            if ("0".equals(result_code)) {
                String code = jsonObject.optString("code");
                return new BasicNetResult(true, code);
            }
        }
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The result carries the error's message rather than a boolean flag.
        return new BasicNetResult(error.getMessage());
    }
}
