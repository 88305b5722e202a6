/*
 * Builds and interprets a POST request that checks a mobile account's password and binds a
 * third-party login identity to that account. The constructor copies the phone number, the
 * password and fields of a UnionLogonModel, and maps its providerType to an extSystemId.
 * getRequestBody then loads keys from Jni, RSA-encrypts the password and adds an MD5 sign over the
 * phone number and unionId. onNetResponse decides success from the ret code and caches any
 * customer number it finds in data. The framework reads getUrl, getMethod and getRequestBody to
 * make the call, then passes the outcome to onNetResponse or onNetErrorResponse.
 */
package com.mivaro.mobile.login.unionLogin.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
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

/**
 * 第三方账号校验密码并绑定
 */
public class UnionLogonCheckPWAndBindTask extends SuningJsonTask {
    private String mobileNum;//手机号

    private String password;//密码

    /**
     * Set only for a recognised providerType. Any other value, or a null model, leaves it null,
     * and it is still sent as the extSystemId pair.
     */
    private String extSystemId;
    private String extAliasName;//昵称
    private String extBusRef;//unionId
    private String extHeadImgUrl;//头像地址
    private String extGender;//性别

    /**
     * These key fields are filled from Jni on each getRequestBody call, not in the constructor, so
     * they stay null until the body is first built.
     */
    private String paramsKey;
    private String paramsTestKey;
    private String passwordKey;

    public UnionLogonCheckPWAndBindTask(String mobileNum, String password, UnionLogonModel model) {
        this.mobileNum = mobileNum;
        this.password = password;
        // With a null model every ext field stays null. aliasName, extSystemId, extBusRef and
        // extAliasName are still added to the body, while empty gender and avatar are skipped.
        if (model != null) {
            this.extBusRef = model.unionId;
            this.extAliasName = model.nickName;
            if (model.providerType.equals("AppQQProvider")) {
                this.extSystemId = "139000001030";
            } else if (model.providerType.equals("YdjkWeixinProvider")) {
                this.extSystemId = "139000001020";
            } else if (model.providerType.equals("EppProvider")) {
                this.extSystemId = "EppProvider";
            } else if (model.providerType.equals("AppAlipayProvider")) {
                this.extSystemId = "139000002430";
            }
            this.extGender = model.gender;
            this.extHeadImgUrl = model.headimgUrl;
        }
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/checkandbind.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        paramsTestKey = jni.getTestParamsKey();
        passwordKey = jni.getPasswordKey();

        List<NameValuePair> params = new ArrayList<NameValuePair>();//创建参数列表
        params.add(new BasicNameValuePair("aliasName", mobileNum));
        params.add(new BasicNameValuePair("channel", "208000202003"));
        params.add(new BasicNameValuePair("extSystemId", extSystemId));
        params.add(new BasicNameValuePair("extBusRef", extBusRef));
        params.add(new BasicNameValuePair("extAliasName", extAliasName));
        // Gender and avatar are optional: null or empty values are left out of the body instead of
        // being sent blank.
        if (!TextUtils.isEmpty(extGender)) {
            params.add(new BasicNameValuePair("extGender", extGender));
        }
        if (!TextUtils.isEmpty(extHeadImgUrl)) {
            params.add(new BasicNameValuePair("extHeadImgUrl", extHeadImgUrl));
        }

        // Both password and sign are added inside this block. If encryption or hashing throws, the
        // exception is only logged and the list is returned without the password and possibly
        // without the sign.
        try {
            params.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, passwordKey)));
            // An ENVIRONMENT equal to prd, in any letter case, selects paramsKey; anything else
            // selects paramsTestKey. The hashed text is phone number, then unionId, then key:
            // mobileNum m and extBusRef u give MD5 of m + u + key.
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(this.mobileNum + this.extBusRef + paramsKey)));
            } else {
                params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(this.mobileNum + this.extBusRef + paramsTestKey)));
            }
        } catch (Exception e1) {
            SuningLog.e(this, e1);
        }
        return params;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    /**
     * 根据网络请求结果，分辨当前接口使用成功
     *
     * @param response 网络请求返回
     * @return SuningNetResult
     */
    @Override
    public SuningNetResult onNetResponse(final JSONObject response) {
        // A response without a ret object counts as failure and carries no detail.
        JSONObject retObject = response.optJSONObject("ret");
        if (null == retObject) {
            return new BasicNetResult(false);
        }
        String code = retObject.optString("code");//返回码
        // custNum is cached under logonCustnum before the result code is checked, so it is stored
        // even when the code below reports failure.
        JSONObject dataObject = response.optJSONObject("data");
        if (null != dataObject) {
            String custNum = dataObject.optString("custNum");//客户编号
            if (!TextUtils.isEmpty(custNum)) {
                SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
            }
        }
        // Only COMPLETE or R0000 mean success. Any other code, including the empty string
        // optString returns for a missing field, gives failure carrying the whole ret object.
        return "COMPLETE".equals(code) || "R0000".equals(code) ? new BasicNetResult(true)
                : new BasicNetResult(false, retObject);
    }

    /**
     * 根据网络请求错误方法，分辨使用失败，失败处理
     *
     * @param error 错误信息
     * @return SuningNetResult
     */
    @Override
    public SuningNetResult onNetErrorResponse(final SuningNetError error) {
        // Transport-level errors become a plain failure with no payload.
        return new BasicNetResult(false);
    }

}
