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
 * desc   :手机验证码获取
 */
public class SendSmsCodeTask extends SuningJsonTask {
    /**
     * Result codes 793 to 802 are returned in place of a plain boolean so callers can branch on
     * the outcome; 800 equals CheckAndSendEmailTask.MSG_GET_EMAIL_CODE_FAIL.
     */
    public static final int REGISTER_CHECK_PHONE_EXSIT_OFFLINE = 793;
    public static final int REGISTER_CHECK_PHONE_EXSIT_ONLINE = 794;
    public static final int REGISTER_CHECK_PHONE_CAN_GRAP = 795;// 手机号码可被抢注
    public static final int GET_VOICE_VERIFY_CODE_SUCCESS = 796;// 语音验证码，播放成功
    public static final int GET_VOICE_VERIFY_CODE_FAIL = 797; // 获取语音验证码失败
    public static final int GET_VOICE_VERIFY_CODE_TIME_USED_UP = 798;// 接听语音验证码时间已到
    public static final int GET_VOICE_VERIFY_CODE_NOT_IN_RIGHT_TIME = 799;// 现在还不能接听语音验证码
    public static final int MSG_REGISTER_GET_CODE_FAIL = 800;// 注册获取验证码失败
    public static final int MSG_REGISTER_EPP_EXIST = 801;// E001_EPPAlaisExit
    public static final int MSG_PIC_CODE_ERROR = 802;// 图片验证码错
    private String paramsKey;

    private String paramsTestKey;

    private String mobileNum;
    private String scene;
    private String sendCode;

    /**图片验证码*/
    private String picCode;

    /**用于请求图片验证码的唯一标识*/
    private String uuid;

    private String appVersion;

    /**
     * Without isSend, sendCode stays null and is left out of the request body.
     */
    public SendSmsCodeTask(String mobileNum, String scene, boolean isSend) {
        this.mobileNum = mobileNum;
        this.scene = scene;
        if (isSend) {
            sendCode = "SEND";
        }
        picCode = null;
        uuid = null;
    }

    public SendSmsCodeTask(String mobileNum, String scene, boolean isSend, String picCode, String uuid) {
        this.mobileNum = mobileNum;
        this.scene = scene;
        if (isSend) {
            sendCode = "SEND";
        }
        this.picCode = picCode;
        this.uuid = uuid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/sendandchecknew.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        paramsTestKey = jni.getTestParamsKey();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mobileNum", mobileNum));
        nameValuePairs.add(new BasicNameValuePair("scene", scene));
        // Image code and uuid are sent only as a pair; if either is empty, both are omitted.
        if (!TextUtils.isEmpty(picCode) && !TextUtils.isEmpty(uuid)) {
            nameValuePairs.add(new BasicNameValuePair("imgCode", picCode));
            nameValuePairs.add(new BasicNameValuePair("uuid", uuid));
        }
        if (!TextUtils.isEmpty(sendCode)) {
            nameValuePairs.add(new BasicNameValuePair("sendCode", sendCode));
        }
        try {
            // Only the mobile number and scene are signed; imgCode, uuid, sendCode and smsFlag are
            // not covered by the sign.
            if (SuningUrl.REG_SUNING_COM.contains("reg.store.example")) {
                nameValuePairs.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + scene + paramsKey)));
            } else {
                nameValuePairs.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + scene + paramsTestKey)));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        nameValuePairs.add(new BasicNameValuePair("smsFlag", "1"));
        if (!TextUtils.isEmpty(appVersion)) {
            nameValuePairs.add(new BasicNameValuePair("appVersion", appVersion));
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
            // Success accepts COMPLETE in any case or exactly R0000.
            if (!TextUtils.isEmpty(code) && ("COMPLETE".equalsIgnoreCase(code) || "R0000".equals(code))) {
                return new BasicNetResult(true);
            }
            // 需要图片验证码
            if ("srsapp1018".equals(code) || "srsapp1019".equals(code)) {
                // srsapp1018 and srsapp1019 both mean an image code is needed or was wrong;
                // callers should fetch a new image and retry with picCode and uuid.
                return new BasicNetResult(MSG_PIC_CODE_ERROR, "");
            } else if ("cmf_online".equals(code) || "E4700A05".equals(code) || "E007_aliasNotNull".equals(code)) {
                return new BasicNetResult(REGISTER_CHECK_PHONE_EXSIT_ONLINE, "");
            } else if ("cmf_offline".equals(code)) {
                return new BasicNetResult(REGISTER_CHECK_PHONE_EXSIT_OFFLINE, "");
            } else if ("cmf_cangrap".equals(code)) {
                return new BasicNetResult(REGISTER_CHECK_PHONE_CAN_GRAP, "");
            } else if ("VOICECOMPLETE".equals(code)) {
                // 语音验证码播放成功
                return new BasicNetResult(GET_VOICE_VERIFY_CODE_SUCCESS, "");
            } else if ("3001".equals(code) || "10001".equals(code) || "03001".equals(code)) {
                // 接听语音验证码时间已到
                return new BasicNetResult(GET_VOICE_VERIFY_CODE_TIME_USED_UP, "");
            } else if ("3002".equals(code) || "10002".equals(code) || "03002".equals(code)) {
                // 获取语音验证码失败
                return new BasicNetResult(GET_VOICE_VERIFY_CODE_FAIL, "");
            } else if ("1118".equals(code) || "srsapp1020".equals(code)) {
                /** 现在还不能接听语音验证码 */
                return new BasicNetResult(GET_VOICE_VERIFY_CODE_NOT_IN_RIGHT_TIME, "");
            } else if ("E001_EPPAlaisExit".equals(code)) {
                return new BasicNetResult(MSG_REGISTER_EPP_EXIST, "");
            } else {
                // 获取验证码失败
                String message = "";
                // Codes are matched exactly, so "05001" and "5001" are different; keep leading
                // zeros.
                if ("1104".equals(code) || "1105".equals(code) || "1106".equals(code) || "1109".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_5);
                } else if ("E001_commerceExit".equalsIgnoreCase(code)) {
                    message = StringUtil.getString(R.string.act_logon_error_5);
                } else if ("05002".equals(code) || "05003".equals(code) || "06002".equals(code) || "06003".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_8);
                } else if ("05001".equals(code) || "06001".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_6);
                } else if ("E4700051".equals(code) || "E006_cardNoNull".equals(code) || "E001001".equals(code) || "E001002".equals(code) || "R0099".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_25);
                } else {
                    message = resultObj.optString("msg");
                    if (TextUtils.isEmpty(message)) {
                        message = StringUtil.getString(R.string.act_register_error_13);
                    }
                }
                // Every unmapped failure still carries a non-empty message, from the mapping, the
                // server "msg" or the generic fallback.
                return new BasicNetResult(MSG_REGISTER_GET_CODE_FAIL, message);
            }
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Transport errors pass the SDK error type through as the result code, which may overlap
        // none of the codes above.
        return new BasicNetResult(error.errorType, "");
    }

    @Override
    public int getMethod() {
        // POST
        return METHOD_POST;
    }

}
