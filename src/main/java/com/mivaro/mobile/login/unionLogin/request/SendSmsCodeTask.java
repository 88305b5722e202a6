/*
 * Asks the registration host's send-and-check endpoint for an SMS verification code for a mobile
 * number and scene, and maps the reply to a FailedNetResult. getRequestBody loads two params keys
 * from Jni and adds the SEND marker only when the constructor was asked for a token. It signs
 * mobileNum + scene with a key chosen by whether REG_SUNING_COM contains a fixed host name.
 * parseResponse reads a nested result object and succeeds only on a non-empty code that matches
 * one of two literals.
 */
package com.mivaro.mobile.login.unionLogin.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发送注册短信验证码
 */
public class SendSmsCodeTask extends SuningJsonTask {

    private String mobileNum;

    private String scene;

    //token校验
    private String sendCode;

    private String paramsKey;//不同环境的不同params加密方式

    private String testParamsKey;

    public SendSmsCodeTask(String mobileNum,String scene,boolean isNeedToken) {
        this.mobileNum = mobileNum;
        this.scene = scene;
        if (isNeedToken){
            this.sendCode = "SEND";
        }
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/sendandcheck.do";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        //网络报文加解密
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        testParamsKey = jni.getTestParamsKey();
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
        httpParams.add(new BasicNameValuePair("mobileNum", mobileNum));
        httpParams.add(new BasicNameValuePair("scene", scene));

        if (!TextUtils.isEmpty(sendCode)){
            httpParams.add(new BasicNameValuePair("sendCode", sendCode));
        }

        try {
            // Unlike BindAccountTask, this key choice depends on the host string rather than
            // ENVIRONMENT. If hashing throws, the exception is logged and the body goes out
            // without sign, but smsFlag is still added after the try block.
            if (SuningUrl.REG_SUNING_COM.contains("reg.mivaro.com")) {
                httpParams.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + scene + paramsKey)));
            } else {
                httpParams.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + scene + testParamsKey)));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        httpParams.add(new BasicNameValuePair("smsFlag", "1"));
        return httpParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        return parseResponse(response);
    }

    public SuningNetResult parseResponse(JSONObject json) {
        JSONObject jsonObject = json.optJSONObject("");
        if (jsonObject == null) {
            return new FailedNetResult(false);
        }
        FailedNetResult failedNetResult;
        String code = jsonObject.optString("code");
        //根据返回结果判断是否成功
        if (!TextUtils.isEmpty(code) && ("COMPLETE".equalsIgnoreCase(code) || "".equals(code))) {
            failedNetResult = new FailedNetResult(true);
        } else {
            failedNetResult = new FailedNetResult(false, jsonObject);
        }
        return failedNetResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors pass only their message into the failed result.
        return new FailedNetResult(error.getMessage());
    }
}
