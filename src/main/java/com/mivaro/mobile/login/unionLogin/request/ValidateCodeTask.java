/*
 * Builds a POST request that checks an SMS code for a mobile number along with a third-party
 * identity, optionally with an image captcha, and parses the reply into a result. Both
 * constructors copy the same identity fields and map the provider type to a partner system code;
 * the shorter one leaves uuid and imgCode null. getRequestBody signs the mobile number plus scene
 * with a suffix chosen by environment. On success, parseResult stores the customer number in
 * shared preferences and returns the token and customer number in a Bundle.
 */
package com.mivaro.mobile.login.unionLogin.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 校验短信验证码并绑定第三方账号
 *
 */
public class ValidateCodeTask extends SuningJsonTask {

    /**
     * Taken from the caller, but replaced with REG_UNION_EPP for the EPP provider before the sign
     * is computed, so the sign covers the replaced value.
     */
    private String scene;// 场景

    private String mobileNum;// 手机号

    private String imgCode;// 图形验证码

    private String uuid;// 唯一凭证

    private String code;// 验证码

    private String continuation;

    private String unionId;// 第三方登录id
    private String nickName;// 第三方昵称
    private String gender;// 性别
    private String headImgUrl;// 头像
    private String extSystemId;

    /**
     * Captcha form of the constructor; uuid and imgCode are sent as given.
     */
    public ValidateCodeTask(String mobileNum, String uuid, String imgCode, String code, UnionLogonModel unionLogonModel, String scene) {
        this.mobileNum = mobileNum;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.code = code;
        this.scene = scene;
        if (unionLogonModel != null) {
            this.unionId = unionLogonModel.unionId;
            this.nickName = unionLogonModel.nickName;
            this.gender = unionLogonModel.gender;
            this.headImgUrl = unionLogonModel.headimgUrl;
            // Unlike CreateAndBindTask, only the EPP branch changes the scene; the other branches
            // set just the system code, and an unmatched type leaves extSystemId null.
            if (unionLogonModel.providerType.equals("AppQQProvider")) {
                this.extSystemId = "139000001030";
            } else if (unionLogonModel.providerType.equals("YdjkWeixinProvider")) {
                this.extSystemId = "139000001020";
            } else if (unionLogonModel.providerType.equals("EppProvider")) {
                this.scene = "REG_UNION_EPP";
                this.extSystemId = "EppProvider";
            } else if (unionLogonModel.providerType.equals("AppAlipayProvider")) {
                this.extSystemId = "139000002430";
            }
        }
    }

    /**
     * Same mapping as the captcha form; uuid and imgCode stay null and are sent as null values.
     */
    public ValidateCodeTask(String mobileNum, String code, UnionLogonModel unionLogonModel, String scene) {
        this.mobileNum = mobileNum;
        this.code = code;
        this.scene = scene;
        if (unionLogonModel != null) {
            this.unionId = unionLogonModel.unionId;
            this.nickName = unionLogonModel.nickName;
            this.gender = unionLogonModel.gender;
            this.headImgUrl = unionLogonModel.headimgUrl;
            if (unionLogonModel.providerType.equals("AppQQProvider")) {
                this.extSystemId = "139000001030";
            } else if (unionLogonModel.providerType.equals("YdjkWeixinProvider")) {
                this.extSystemId = "139000001020";
            } else if (unionLogonModel.providerType.equals("EppProvider")) {
                this.scene = "REG_UNION_EPP";
                this.extSystemId = "EppProvider";
            } else if (unionLogonModel.providerType.equals("AppAlipayProvider")) {
                this.extSystemId = "139000002430";
            }
        }
    }

    @Override
    public int getMethod() {
        return METHOD_POST;// POST
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/valcodenew.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("mobileNum", mobileNum));
        nameValuePairs.add(new BasicNameValuePair("code", code));
        nameValuePairs.add(new BasicNameValuePair("scene", scene));
        try {
            // The sign is the MD5 of the mobile number, then the scene, then a fixed suffix chosen
            // by environment; any value other than prd, ignoring case, picks the test suffix.
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                nameValuePairs.add(new BasicNameValuePair("sign",
                        SNEncryptionUtil.getMD5Str(mobileNum + scene + "YOUR_PRD_SIGN_SECRET")));
            } else {
                nameValuePairs.add(new BasicNameValuePair("sign",
                        SNEncryptionUtil.getMD5Str(mobileNum + scene + "YOUR_TEST_SIGN_SECRET")));
            }
        } catch (Exception e) {
            // A hashing failure is only logged, so the sign is omitted while the fields below are
            // still added.
            SuningLog.e(this, e);
        }
        nameValuePairs.add(new BasicNameValuePair("extAliasName", nickName));
        nameValuePairs.add(new BasicNameValuePair("extSystemId", extSystemId));
        nameValuePairs.add(new BasicNameValuePair("extBusRef", unionId));
        // Avatar and gender are optional and are added only when non-empty.
        if (!TextUtils.isEmpty(headImgUrl)) {
            nameValuePairs.add(new BasicNameValuePair("extHeadImgUrl", headImgUrl));// 三方系统用户头像URL
        }
        if (!TextUtils.isEmpty(gender)) {
            nameValuePairs.add(new BasicNameValuePair("extGender", gender));// 三方系统用户性别
        }
        nameValuePairs.add(new BasicNameValuePair("channel", "208000202003"));
        nameValuePairs.add(new BasicNameValuePair("uuid", uuid));
        nameValuePairs.add(new BasicNameValuePair("imgCode", imgCode));
        nameValuePairs.add(new BasicNameValuePair("continuation", continuation));
        return nameValuePairs;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new FailedNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        return parseResult(json);
    }

    public SuningNetResult parseResult(JSONObject response) {

        // A reply without ret yields a failure with no payload.
        JSONObject jsonObject = response.optJSONObject("ret");
        if (jsonObject == null) {
            return new FailedNetResult(false);
        }
        String code = jsonObject.optString("code");
        Bundle bundle = new Bundle();
        // Only these two codes count as success; the bundle always carries the code, and adds the
        // token and customer number only when a data object is present.
        if ("COMPLETE_SRS".equals(code) || "COMPLETE_ONLINE".equals(code)) {
            bundle.putString("code", code);
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                String accessToken = data.optString("accessToken");
                String custNum = data.optString("custNum");
                // The customer number is saved only when non-empty, but the bundle receives it
                // either way, as an empty string when the key is missing.
                if (!TextUtils.isEmpty(custNum)) {
                    SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
                }
                bundle.putString("accessToken", accessToken);// 存储成功返回的accessToken
                bundle.putString("custNum", custNum);
            }
            return new FailedNetResult(true, bundle);
        } else {
            // On failure the whole ret object is passed back as is, instead of a mapped message as
            // in CreateAndBindTask.
            return new FailedNetResult(false, jsonObject);
        }
    }

}
