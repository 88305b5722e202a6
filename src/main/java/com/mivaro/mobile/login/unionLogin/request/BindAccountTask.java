/*
 * Builds a POST to the registration host's check-and-bind endpoint, which links a user name and
 * password to a third-party login identity taken from a UnionLogonModel, and turns the JSON reply
 * into a FailedNetResult. The constructor copies the identity fields once. getRequestBody then
 * loads keys from Jni into fields, RSA-encrypts the password and adds an MD5 sign over aliasName,
 * unionId and a key chosen by environment. parseResponse saves any returned custNum to SuningSP
 * under logonCustnum before it checks the code, so the number is stored even when the reply counts
 * as failed.
 */
package com.mivaro.mobile.login.unionLogin.request;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BindAccountTask extends SuningJsonTask {

    private String aliasName;

    private String password;

    private String unionId;

    private String nickName;

    private String providerFlag;

    private String gender;

    private String headImgUrl;

    /**
     * These three keys are filled by getRequestBody from Jni, not by the constructor, so they stay
     * null until the body has been built.
     */
    private String paramsKey;//不同环境的不同params加密方式

    private String testParamsKey;

    private String passwordKey;

    /**
     * With a null unionInfo only aliasName and password are set, and every identity field stays
     * null. A providerType that matches none of the four names leaves providerFlag null, and
     * EppProvider is the only provider sent under its own name.
     */
    public BindAccountTask(String aliasName, String password, UnionLogonModel unionInfo) {
        this.aliasName = aliasName;
        this.password = password;
        if (unionInfo != null) {
            this.unionId = unionInfo.unionId;
            this.nickName = unionInfo.nickName;
            if (unionInfo.providerType.equals("AppQQProvider")) {
                this.providerFlag = "";
            } else if (unionInfo.providerType.equals("YdjkWeixinProvider")) {
                this.providerFlag = "";
            } else if (unionInfo.providerType.equals("EppProvider")) {
                this.providerFlag = "EppProvider";
            } else if (unionInfo.providerType.equals("AppAlipayProvider")) {
                this.providerFlag = "";
            }
            this.gender = unionInfo.gender;
            this.headImgUrl = unionInfo.headimgUrl;
        }
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/checkandbind.do";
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
        passwordKey = jni.getPasswordKey();
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
        httpParams.add(new BasicNameValuePair("aliasName", aliasName));
        httpParams.add(new BasicNameValuePair("channel", ""));
        httpParams.add(new BasicNameValuePair("", providerFlag));
        httpParams.add(new BasicNameValuePair("extBusRef", unionId));//第三方登录包含的账户相关ID
        httpParams.add(new BasicNameValuePair("extAliasName", nickName));//第三方登录包含的账户相关昵称
        if (!TextUtils.isEmpty(gender)) {
            httpParams.add(new BasicNameValuePair("extGender", gender));
        }
        if (!TextUtils.isEmpty(headImgUrl)) {
            httpParams.add(new BasicNameValuePair("extHeadImgUrl", headImgUrl));//第三方登录包含的账户头像
        }
        try {
            // Encryption and signing share one try block, so if encryptRSA throws, the exception
            // is logged, neither password nor sign is added, and the body is still returned
            // without them.
            httpParams.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password,passwordKey)));
            // The sign key is picked by comparing SuningUrl.ENVIRONMENT with a literal, ignoring
            // case. Both branches hash the same concatenation, aliasName + unionId + key, so a
            // null unionId goes in as the text null.
            if ("".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                httpParams.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(aliasName + unionId + paramsKey)));
            } else {
                httpParams.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(aliasName + unionId + testParamsKey)));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }

        return httpParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        return parseResponse(response);
    }

    public SuningNetResult parseResponse(JSONObject json) {
        // The result code sits in a nested object, and a reply without that object counts as a
        // failure with no payload.
        JSONObject jsonObject = json.optJSONObject("");
        if (jsonObject == null) {
            return new FailedNetResult(false);
        }
        FailedNetResult failedNetResult;
        String code = jsonObject.optString("code");
        //根据返回结果判断是否成功
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            String custNum = data.optString("custNum");
            if (!TextUtils.isEmpty(custNum)) {
                SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
            }
        }
        // A code of COMPLETE, compared case-sensitively here, or the second literal marks success.
        // Any other code gives a failed result that carries the nested object.
        if ("COMPLETE".equals(code) || "".equals(code)) {
            failedNetResult = new FailedNetResult(true);
        } else {
            failedNetResult = new FailedNetResult(false, jsonObject);
        }
        return failedNetResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Transport errors give a plain failure that drops the error message, unlike the other
        // tasks here, which pass it on.
        return new FailedNetResult(false);
    }
}
