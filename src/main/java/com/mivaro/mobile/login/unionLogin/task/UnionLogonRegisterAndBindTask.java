/*
 * Builds and interprets a POST request that creates an account from a phone number, password and
 * verification code, and binds a third-party identity to it in the same call. The constructor maps
 * the model's providerType to both a scene code and an extSystemId. getRequestBody reads device
 * info from LoginConfig and keys from Jni, then builds the pairs, RSA-encrypting the password and
 * signing phone number plus unionId with MD5. onNetResponse treats COMPLETE or R0000 as success.
 * Any other code is turned into a user-facing string by getErrorMessage, which reads localized
 * resources through StringUtil.
 */
package com.mivaro.mobile.login.unionLogin.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.mobile.login.unionLogin.model.UnionLogonModel;
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 第三方注册绑定
 */
public class UnionLogonRegisterAndBindTask extends SuningJsonTask {
    private String mobileNum;//手机号

    private String password;//密码

    private String code;//验证码

    /**
     * Set only together with extSystemId in the constructor; it stays null for an unrecognised
     * provider or a null model.
     */
    private String scene;//场景码
    private String extSystemId;
    private String extAliasName;//昵称
    private String extBusRef;//unionId
    private String extHeadImgUrl;//头像地址
    private String extGender;//性别

    /**
     * Filled from Jni each time getRequestBody runs, so these are null before the first build.
     */
    private String paramsKey;
    private String paramsTestKey;
    private String passwordKey;

    public UnionLogonRegisterAndBindTask(String mobileNum, String password, String code, UnionLogonModel model) {
        this.mobileNum = mobileNum;
        this.password = password;
        this.code = code;
        if (model != null) {
            this.extBusRef = model.unionId;
            this.extAliasName = model.nickName;
            this.extGender = model.gender;
            this.extHeadImgUrl = model.headimgUrl;
            // Any providerType other than these three leaves both scene and extSystemId null, and
            // both are still added to the body as null-valued pairs.
            if (model.providerType.equals("AppQQProvider")) {
                scene = "REG_QQ";//第三方登录场景码
                this.extSystemId = "139000001030";
            } else if (model.providerType.equals("YdjkWeixinProvider")) {
                scene = "REG_WEBCHAT";//第三方登录场景码
                this.extSystemId = "139000001020";
            } else if (model.providerType.equals("EppProvider")) {
                scene = "REG_UNION_EPP";//第三方登录场景码
                this.extSystemId = "EppProvider";
            }
        }
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/createandbind.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Device info is read from the LoginConfig singleton on every body build, and its deviceId
        // field is sent as the deviceId pair.
        DeviceInfoService deviceInfo = LoginConfig.getInstance().getDeviceInfoService();
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        paramsTestKey = jni.getTestParamsKey();
        passwordKey = jni.getPasswordKey();

        List<NameValuePair> params = new ArrayList<NameValuePair>();//创建参数列表
        params.add(new BasicNameValuePair("aliasName", mobileNum));
        params.add(new BasicNameValuePair("channel", "208000202003"));
        // scene and the verification code are added unconditionally, so a null scene from an
        // unrecognised provider is sent as a null-valued pair.
        params.add(new BasicNameValuePair("scene", scene));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("extSystemId", extSystemId));
        params.add(new BasicNameValuePair("extBusRef", extBusRef));
        params.add(new BasicNameValuePair("extAliasName", extAliasName));
        params.add(new BasicNameValuePair("deviceId", deviceInfo.deviceId));
        // Gender and avatar are optional and are left out when null or empty.
        if (!TextUtils.isEmpty(extGender)) {
            params.add(new BasicNameValuePair("extGender", extGender));
        }
        if (!TextUtils.isEmpty(extHeadImgUrl)) {
            params.add(new BasicNameValuePair("extHeadImgUrl", extHeadImgUrl));
        }

        // Password and sign are added inside this block. If RSA encryption or MD5 hashing throws,
        // the error is only logged and the body is returned without one or both of them.
        try {
            params.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, passwordKey)));
            // The sign key follows ENVIRONMENT: prd in any letter case uses paramsKey, any other
            // value uses paramsTestKey. The hashed text is phone number plus unionId plus key, for
            // example m + u + key.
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
        // A missing ret object gives failure with no message.
        JSONObject retObject = response.optJSONObject("ret");
        if (null == retObject) {
            return new BasicNetResult(false);
        }
        String code = retObject.optString("code");//返回码
        // On failure this task returns a message string from getErrorMessage, not the raw ret
        // object, and it does not cache any custNum from data.
        return "COMPLETE".equals(code) || "R0000".equals(code) ? new BasicNetResult(true)
                : new BasicNetResult(false, getErrorMessage(code, retObject));
    }

    /**
     * 根据网络请求错误方法，分辨使用失败，失败处理
     *
     * @param error 错误信息
     * @return SuningNetResult
     */
    @Override
    public SuningNetResult onNetErrorResponse(final SuningNetError error) {
        // Transport-level errors give a plain failure with no message attached.
        return new BasicNetResult(false);
    }

    /**
     * Maps a ret code to a localized string resource through StringUtil. Every comparison is
     * case-sensitive except the one for E001_commerceExit. For example, 1105 falls in the 1104 to
     * 1110 group and yields act_register_error_5.
     */
    private static String getErrorMessage(String errorCode, JSONObject jsonObject) {
        String msg;
        if ("1101".equals(errorCode)) {
            msg = StringUtil.getString(R.string.act_register_error_26);
        } else if ("1103".equals(errorCode)) {
            msg = StringUtil.getString(R.string.act_register_error_27);
        } else if ("1104".equals(errorCode) || "1105".equals(errorCode)
                || "1106".equals(errorCode) || "1107".equals(errorCode)
                || "1108".equals(errorCode) || "1109".equals(errorCode)
                || "1110".equals(errorCode)) {
            msg = StringUtil.getString(R.string.act_register_error_5);
        } else if ("E001_commerceExit".equalsIgnoreCase(errorCode)) {
            msg = StringUtil.getString(R.string.act_logon_error_5);
        } else if ("05002".equals(errorCode) || "05003".equals(errorCode)
                || "06002".equals(errorCode) || "06003".equals(errorCode)) {//认证失败
            msg = StringUtil.getString(R.string.act_register_error_8);
        } else if ("05001".equals(errorCode) || "06001".equals(errorCode)) {
            msg = StringUtil.getString(R.string.act_register_error_6);
        } else if ("EI9999".equals(errorCode)) {
            msg = StringUtil.getString(R.string.act_register_error_25);
        } else if ("E4700451".equals(errorCode)) {
            msg = StringUtil.getString(R.string.act_register_error_29);
        } else if ("E4700443".equals(errorCode)) {//根据手机号获取绑定的所有实名登录账号失败
            msg = StringUtil.getString(R.string.act_logon_error_9);
        } else if ("E4700A05".equals(errorCode)) {//校验验证码失败，请重新输入
            msg = StringUtil.getString(R.string.act_register_error_30);
        } else if ("E4700464".equals(errorCode)) {//用户已存在
            msg = StringUtil.getString(R.string.act_register_error_31);
        } else if ("E4700N07".equals(errorCode)) {//认证信息生效时间不正确
            msg = StringUtil.getString(R.string.act_register_error_32);
        } else if ("E4700487".equals(errorCode)) {//根据绑定手机号获取绑定的所有实名登录用户接口访问失败
            msg = StringUtil.getString(R.string.act_register_error_33);
        } else if ("E4700A42".equals(errorCode) || "E4700N39".equals(errorCode)
                || "E4700N40".equals(errorCode) || "E4700N41".equals(errorCode)) {//输入验证码已失效，请重新获取并输入
            msg = StringUtil.getString(R.string.act_logon_error_24);
        } else if ("E4700051".equals(errorCode) || "E006_cardNoNull".equals(errorCode)) {
            msg = StringUtil.getString(R.string.act_register_error_13);
        } else if ("E001001".equals(errorCode) || "E001002".equals(errorCode)) {
            msg = StringUtil.getString(R.string.act_register_error_13);
        } else if ("R0099".equals(errorCode)) {
            msg = StringUtil.getString(R.string.act_register_error_13);
        } else {
            msg = jsonObject.optString("msg");
            if (TextUtils.isEmpty(msg)) {
                msg = StringUtil.getString(R.string.act_register_error_13);
            }
        }
        return msg;
    }
}
