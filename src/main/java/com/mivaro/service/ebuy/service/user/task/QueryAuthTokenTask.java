/*
 * Requests an authorization code from the login endpoint for a given client id and returns that
 * code on success. The service pair wraps an authorize URL whose redirect_uri is encoded once and
 * then encoded again as part of the whole targetUrl.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryAuthTokenTask extends SuningJsonTask {


    private String mClientId;

    /**
     * 需要传app的client id
     * @param clientId
     */
    public QueryAuthTokenTask(String clientId) {
        // The client id is inserted as given, so only the outer encoding of the whole target
        // applies to it.
        this.mClientId = clientId;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("jsonViewType", "true"));
        params.add(new BasicNameValuePair("loginChannel", "208000202003"));
        StringBuilder sb = new StringBuilder();
        sb.append(SuningUrl.AQ_SUNING_COM);
        sb.append("asc/auth?targetUrl=");
        // The nesting means redirect_uri ends up encoded twice in the final service value, while
        // the other authorize parameters are encoded once.
        sb.append(URLEncoder.encode(SuningUrl.PASSPORT_SUNING_COM
                + "ids/oauth20/authorize_wap?"
                + "client_id="
                + this.mClientId
                + "&response_type=code&"
                + "redirect_uri="
                + URLEncoder.encode(SuningUrl.PASSPORT_SUNING_COM)));
        params.add(new BasicNameValuePair("service", sb.toString()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        if(null != jsonObject){
            // Success requires res_code to be exactly "0". The result then holds the code field,
            // which is an empty string when the field is absent.
            if("0".equals(jsonObject.optString("res_code"))){
                String code = jsonObject.optString("code");
                return new FailedNetResult(true,code);
            }
        }
        return new FailedNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors carry only the error message.
        return new FailedNetResult(error.getMessage());
    }

    @Override
    public int getMethod() {
        return 1;
    }

}
