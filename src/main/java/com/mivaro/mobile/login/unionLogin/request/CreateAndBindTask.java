/*
 * Builds a POST request that creates an account from a user name, password and SMS code and links
 * it to a third-party login, then turns the server's reply into a result. The constructor copies
 * the third-party identity from the model and picks the scene and partner system code from its
 * provider type. getRequestBody reads keys from Jni on each call, encrypts the password with one
 * key, and signs the user name plus third-party id with another key chosen by environment.
 * onNetResponse hands the JSON to parseResult, which maps the ret code to success or to a
 * localized error message.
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
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.util.LoginStringUtils;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建账号并与第三方账号绑定，用户输入用户名、密码和短信校验码
 */
public class CreateAndBindTask extends SuningJsonTask {

    private String aliasName;// 用户名

    private String code;// 验证码

    private String password;// 密码

    /**
     * Set by getRequestBody from Jni, not by the constructor, so they are null until the body has
     * been built once.
     */
    private String paramsKey;
    private String passwordKey;
    private String testParamsKey;

    private String unionId;// 第三方登录id
    private String nickName;// 第三方昵称
    private String gender;// 性别
    private String headImgUrl;// 头像
    /**
     * scene and extSystemId stay null when the model is null or its provider type matches none of
     * the three branches, and are then sent as null values.
     */
    private String scene;
    private String extSystemId;

    /**
     * When a model is given, its providerType must be non-null, since equals is called on it
     * before any branch is chosen.
     */
    public CreateAndBindTask(String aliasName, String password, String code, UnionLogonModel unionLogonModel) {
        this.aliasName = aliasName;
        this.password = password;
        this.code = code;
        if (unionLogonModel != null) {
            this.unionId = unionLogonModel.unionId;
            this.nickName = unionLogonModel.nickName;
            this.gender = unionLogonModel.gender;
            this.headImgUrl = unionLogonModel.headimgUrl;
            // Each recognised provider type maps to a fixed scene and partner code pair; the EPP
            // branch uses the provider name itself as the system id.
            if (unionLogonModel.providerType.equals("AppQQProvider")) {
                this.scene = "REG_QQ";
                this.extSystemId = "139000001030";
            } else if (unionLogonModel.providerType.equals("YdjkWeixinProvider")) {
                this.scene = "REG_WEBCHAT";
                this.extSystemId = "139000001020";
            } else if (unionLogonModel.providerType.equals("EppProvider")) {
                this.scene = "REG_UNION_EPP";
                this.extSystemId = "EppProvider";
            }
        }
    }

    @Override
    public int getMethod() {
        return METHOD_POST;// POST
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/createandbind.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        DeviceInfoService deviceInfoService = LoginConfig.getInstance().getDeviceInfoService();
        Jni jni = new Jni();
        // The keys are fetched each time the body is built, not at construction, so the password
        // and sign use whatever Jni returns at send time.
        paramsKey = jni.getParamsKey();
        testParamsKey = jni.getTestParamsKey();
        passwordKey = jni.getPasswordKey();

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("aliasName", aliasName));//用户名
        nameValuePairs.add(new BasicNameValuePair("channel", "208000202003"));//渠道号
        nameValuePairs.add(new BasicNameValuePair("scene", scene));//场景
        nameValuePairs.add(new BasicNameValuePair("code", code));//短信校验码
        nameValuePairs.add(new BasicNameValuePair("extSystemId", extSystemId));//合作方系统Code
        nameValuePairs.add(new BasicNameValuePair("extBusRef", unionId));// 三方系统用户ID标识
        nameValuePairs.add(new BasicNameValuePair("extAliasName", nickName));// 三方系统用户昵称
        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceInfoService.deviceId));// 设备识别码
        // Gender and avatar are added only when non-empty, while the fields above are always
        // added, even when null.
        if (!TextUtils.isEmpty(gender)) {
            nameValuePairs.add(new BasicNameValuePair("extGender", gender));// 三方系统用户性别
        }
        if (!TextUtils.isEmpty(headImgUrl)) {
            nameValuePairs.add(new BasicNameValuePair("extHeadImgUrl", headImgUrl));// 三方系统用户头像URL
        }
        // If encryption or hashing throws, the exception is only logged and the list built so far
        // is returned, so the request can go out without a password, or with a password but no
        // sign.
        try {
            nameValuePairs.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, passwordKey)));
            // The production key is used only when ENVIRONMENT equals prd ignoring case; any other
            // value, including null, selects the test key. For example, user name a and id u give
            // the MD5 of "au" followed by the chosen key.
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                nameValuePairs.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(aliasName + unionId + paramsKey)));
            } else {
                nameValuePairs.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(aliasName + unionId + testParamsKey)));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }

        return nameValuePairs;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Transport failures carry no message, unlike the server-side failures built in
        // parseResult.
        return new FailedNetResult(false);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        return parseResult(json);
    }

    public SuningNetResult parseResult(JSONObject response) {

        // A reply without a ret object counts as failure with no message; a ret without code
        // yields an empty string from optString and falls to the final branch.
        JSONObject jsonObject = response.optJSONObject("ret");
        if (jsonObject == null) {
            return new FailedNetResult(false);
        }
        String code = jsonObject.optString("code");
        // FailedNetResult(true) marks success here, and both completion codes are treated alike.
        if ("COMPLETE".equals(code) || "R0000".equals(code)) {
            return new FailedNetResult(true);
        } else {
            String errorMessage = "";
            if ("1101".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_26);// 返回错误信息
            } else if ("1103".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_27);// 返回错误信息
            } else if ("1104".equals(code) || "1105".equals(code) || "1106".equals(code) || "1107".equals(code)
                    || "1108".equals(code) || "1109".equals(code) || "1110".equals(code)) {
                // The seven codes 1104 through 1110 all share one message.
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_5);// 返回错误信息
            } else if ("E001_commerceExit".equalsIgnoreCase(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_logon_error_5);// 返回错误信息
            } else if ("05002".equals(code) || "05003".equals(code) || "06002".equals(code) || "06003".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_8);// 返回错误信息
            } else if ("05001".equals(code) || "06001".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_6);// 返回错误信息
            } else if ("EI9999".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_25);// 返回错误信息
            } else if ("E4700451".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_29);// 返回错误信息
            } else if ("E4700443".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_logon_error_9);// 返回错误信息
            } else if ("E4700A05".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_30);// 返回错误信息
            } else if ("E4700464".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_31);// 返回错误信息
            } else if ("E4700N07".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_32);// 返回错误信息
            } else if ("E4700487".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_33);// 返回错误信息
            } else if ("E4700A42".equals(code) || "E4700N39".equals(code) || "E4700N40".equals(code)
                    || "E4700N41".equals(code)) {
                errorMessage = LoginStringUtils.getString(R.string.act_logon_error_24);// 返回错误信息
            } else if ("E4700051".equals(code) || "E006_cardNoNull".equals(code) || "E001001".equals(code)
                    || "E001002".equals(code) || "R0099".equals(code)) {
                // The generic error 13 string covers this group of codes and is also the fallback
                // in the final branch.
                errorMessage = LoginStringUtils.getString(R.string.act_register_error_13);// 返回错误信息
            } else {
                // Codes not listed above use the server's msg and fall back to error 13 only when
                // msg is missing or empty.
                errorMessage = jsonObject.optString("msg");// 返回错误信息
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = LoginStringUtils.getString(R.string.act_register_error_13);// 返回错误信息
                }
            }
            // Every non-success path returns false with a non-empty message, unless a string
            // resource itself resolves to empty.
            return new FailedNetResult(false, errorMessage);
        }
    }

}
