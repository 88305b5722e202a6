package com.mivaro.mobile.login.register.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;

import android.text.TextUtils;

import java.util.List;

/**
 * The registration SMS code (app/sendandcheck.do, unionLogin's SendSmsCodeTask) with the
 * picture code and its uuid, or the slide token with the uuid "siller", and the app version.
 */
public class SendSmsCodeTask extends com.mivaro.mobile.login.unionLogin.request.SendSmsCodeTask {

    private String verifyCode;

    private String uuid;

    private String appVersion;

    public SendSmsCodeTask(String mobileNum, String scene, boolean isNeedToken) {
        super(mobileNum, scene, isNeedToken);
    }

    public SendSmsCodeTask(String mobileNum, String scene, boolean isNeedToken, String verifyCode, String uuid) {
        super(mobileNum, scene, isNeedToken);
        this.verifyCode = verifyCode;
        this.uuid = uuid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = super.getRequestBody();
        if (!TextUtils.isEmpty(verifyCode)) {
            params.add(new BasicNameValuePair("verifyCode", verifyCode));
            params.add(new BasicNameValuePair("uuid", uuid));
        }
        if (!TextUtils.isEmpty(appVersion)) {
            params.add(new BasicNameValuePair("appVersion", appVersion));
        }
        return params;
    }
}
