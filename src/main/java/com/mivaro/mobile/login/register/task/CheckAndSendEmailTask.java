/*
 * Requests an email verification code for the scene set in the constructor, and signs the request
 * with an MD5 digest. The framework is expected to call getUrl, getRequestBody and getMethod to
 * build a GET request. It then passes the parsed JSON to onNetResponse, or a transport failure to
 * onNetErrorResponse. getRequestBody loads both key fields from Jni each time it runs, so they
 * hold values only after the body has been built. A reply is judged by the "code" of its "ret"
 * object, and known failure codes map to localized messages.
 */
package com.mivaro.mobile.login.register.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * desc   :邮箱验证码获取
 */
public class CheckAndSendEmailTask extends SuningJsonTask {

    /**
     * Failure code shared by value with SendSmsCodeTask.MSG_REGISTER_GET_CODE_FAIL (both 800),
     * so one handler can treat either task's failure alike.
     */
    public static final int MSG_GET_EMAIL_CODE_FAIL = 800;
    
    /**
     * Key mixed into the signature when the registration base URL contains the host checked in
     * getRequestBody. It is set there, not in the constructor.
     */
    private String paramsKey;
    
    /**
     * Key used for the signature against any other registration host.
     */
    private String paramsTestKey;
    
    private String emailAccount;
    /**
     * Sent as given and also part of the signed text, so the server checks the sign against this
     * same value.
     */
    private String scene;
    
    public CheckAndSendEmailTask(String emailAccount) {
        this.emailAccount = emailAccount;
        /* 场景 EPP:注册易付通 */
        scene = "REG_NORMAL_EPP";
    }
    
    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/sendAndCheckEmailCode.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Both keys are read here and joined into the sign text below.
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        paramsTestKey = jni.getTestParamsKey();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("email", emailAccount));
        nameValuePairs.add(new BasicNameValuePair("scene", scene));
        try {
            // The sign is MD5 of email + scene + key, joined with no separator. Only the key
            // differs between the two branches.
            if (SuningUrl.REG_SUNING_COM.contains("reg.store.example")) {
                nameValuePairs.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(emailAccount + scene + paramsKey)));
            } else {
                nameValuePairs.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(emailAccount + scene + paramsTestKey)));
            }
        } catch (Exception e) {
            // A hashing failure is only logged. The request still goes out with email and scene
            // but without a sign field.
            SuningLog.e(this, e);
        }
        return nameValuePairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        final JSONObject resultObj = response.optJSONObject("ret");
        if (resultObj == null) {
            return new BasicNetResult(false);
        } else {
            final String code = resultObj.optString("code");
            // The match ignores case, so "complete" also counts as success. A missing code reads
            // as an empty string and falls to the failure branch.
            if (!TextUtils.isEmpty(code) && "COMPLETE".equalsIgnoreCase(code)) {
                return new BasicNetResult(true);
            }else {
                String message = "";
                // Known codes map to fixed string resources. Only "srsapp1029" is matched ignoring
                // case; the others must match exactly, so "SRSAPP1002" falls through to the
                // server's own message.
                if ("1007".equals(code) || "1008".equals(code)) {
                    message = StringUtil.getString(R.string.get_voice_verify_code_failed);
                } else if ("srsapp1029".equalsIgnoreCase(code)) {
                    message = StringUtil.getString(R.string.email_code_1029);
                } else if ("srsapp1002".equals(code)) {
                    message = StringUtil.getString(R.string.email_code_1002);
                } else if ("srsapp1004".equals(code)) {
                    message = StringUtil.getString(R.string.email_code_1004);
                } else if ("EI9999".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_25);
                } else if ("E001_EPPAlaisExit".equals(code)) {
                    message = StringUtil.getString(R.string.email_code_E001);
                } else if ("AlaisExit".equals(code)) {
                    message = StringUtil.getString(R.string.email_code_alaisexit);
                } else if ("1006".equals(code)) {
                    message = StringUtil.getString(R.string.email_code_1006);
                } else {
                    // Unknown codes use the server's "msg" and fall back to a generic register
                    // error string when that is empty.
                    message = resultObj.optString("msg");
                    if (TextUtils.isEmpty(message)) {
                        message = StringUtil.getString(R.string.act_register_error_13);
                    }
                }
                return new BasicNetResult(false, message);
            }
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport error gives a bare failure with no message, unlike the server-reported
        // failures above.
        return new BasicNetResult(false);
    }

    @Override
    public int getMethod() {
        // GET
        return METHOD_GET;
    }

}
