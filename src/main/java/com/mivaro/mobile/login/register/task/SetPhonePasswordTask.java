/*
 * Posts an access token together with an RSA-encrypted password to the createAndSetPwd endpoint,
 * using a public key supplied by the caller. On success it returns the access token from the
 * response. Any other outcome, including a network error, gives a plain failure.
 */
package com.mivaro.mobile.login.register.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @类描述：更改手机密码
 */
public class SetPhonePasswordTask extends SuningJsonTask {
    private static final int TASK_SET_PHONE_PASSWORD = 0x66;

    private String acessToken;
    private String password;
    private String publicKey;

    public SetPhonePasswordTask(String access, String password, String publicKey) {
        this.acessToken = access;
        this.password = password;
        this.publicKey = publicKey;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "smsLogin/createAndSetPwd.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        // The token is URL-decoded once before sending, so "%2B" becomes "+" and a literal "+"
        // becomes a space; the one-argument decode uses the platform default charset.
        params.add(new BasicNameValuePair("acessToken", URLDecoder.decode(acessToken)));
        // An encryption failure is only logged, so the request then goes out with the token and no
        // password field.
        try {
            params.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, publicKey)));
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject resultJson) {
        // optBoolean returns false when "result" is missing or not a boolean. The returned token
        // is read from the "acessToken" key as spelled and is "" if absent.
        if (Boolean.valueOf(resultJson.optBoolean("result"))) {
            String acessToken = resultJson.optString("acessToken");
            return new BasicNetResult(true, acessToken);
        } else {
            return new BasicNetResult(false);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // The network error type is dropped, so callers cannot tell these failures apart from a
        // false "result".
        return new BasicNetResult(false);
    }
}
