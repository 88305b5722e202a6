/*
 * Builds the POST request that registers an account by phone number and password, and turns the
 * server's reply into a result. getRequestBody first loads three keys through Jni, then sends the
 * password RSA-encrypted with one key and an MD5 "sign" made with one of the other two.
 * onNetResponse treats a "COMPLETE" code in "ret" as success. On success it stores the customer
 * number and returns the coupon and epp fields in a map. Any other code is turned into a localized
 * error message. setGrapFlag only has an effect if it is called before the body is built.
 */
package com.mivaro.mobile.login.register.task;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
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
import com.mivaro.mobile.login.util.StringUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetPasswordTask extends SuningJsonTask {
    private String mobileNum;
    private String password;
    private String code;
    private String scene;
    private String picCode;
    private String uuid;
    /**
     * These three keys are overwritten from Jni each time getRequestBody runs, and only that
     * method reads them.
     */
    private String paramsKey;
    private String paramsTestKey;
    private String passwordKey;
    /**
     * False by default; when true, the body gets an extra grapFlag=1 field.
     */
    private boolean isGrapFlag;

    public void setGrapFlag(boolean grapFlag) {
        this.isGrapFlag = grapFlag;
    }

    public SetPasswordTask(String mobileNum, String password, String code, String scene, String picCode, String uuid) {
        this.mobileNum = mobileNum;
        this.password = password;
        this.code = code;
        this.scene = scene;
        this.picCode = picCode;
        this.uuid = uuid;
    }

    /**
     * Sets picCode and uuid to empty strings, so the image-code fields are left out of the request
     * body.
     */
    public SetPasswordTask(String mobileNum, String password, String code, String scene) {
        this.mobileNum = mobileNum;
        this.password = password;
        this.code = code;
        this.scene = scene;
        this.picCode = "";
        this.uuid = "";
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/registernew.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // passwordKey is the RSA key for the password, and paramsKey and paramsTestKey are the
        // strings appended before hashing the sign.
        Jni jni = new Jni();
        paramsKey = jni.getParamsKey();
        paramsTestKey = jni.getTestParamsKey();
        passwordKey = jni.getPasswordKey();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("aliasName", mobileNum));
        params.add(new BasicNameValuePair("channel", "208000202003"));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("scene", scene));
        // Reads the device id from the service registered under "device_info", and the cast
        // assumes that service is a DeviceInfoService.
        DeviceInfoService deviceInfoService = (DeviceInfoService) LoginConfig.getInstance().getService("device_info");
        String deviceId = deviceInfoService.deviceId;
        params.add(new BasicNameValuePair("deviceId", deviceId));
        // Both values must be non-empty; if only one of them is given, neither imgCode nor uuid is
        // sent.
        if (!TextUtils.isEmpty(picCode) && !TextUtils.isEmpty(uuid)) {
            params.add(new BasicNameValuePair("imgCode", picCode));
            params.add(new BasicNameValuePair("uuid", uuid));
        }
        // If encryption throws, the exception is only logged and neither password nor sign is
        // added, though the other fields are still sent; if only the MD5 throws, password is
        // present but sign is not.
        try {
            params.add(new BasicNameValuePair("password", SNEncryptionUtil.encryptRSA(password, passwordKey)));
            // production host signs with the release key, any other host with the test key
            if (SuningUrl.REG_SUNING_COM.contains("reg.shop.example")) {
                // The sign is the MD5 of mobile number, scene and key joined with no separator,
                // e.g. "13800000000" + "1" + key, so the server must build the same string.
                params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + scene + paramsKey)));
            } else {
                params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(mobileNum + scene + paramsTestKey)));
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
        // smsFlag is sent on every request, and grapFlag, when present, is appended after it.
        params.add(new BasicNameValuePair("smsFlag", "1"));
        if (isGrapFlag) {
            params.add(new BasicNameValuePair("grapFlag", "1"));
        }
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject resultJson) {
        // A reply with no "ret" object gives a plain failure that has no message.
        JSONObject jsonReturn = resultJson.optJSONObject("ret");
        if (jsonReturn == null) {
            return new BasicNetResult(false);
        } else {
            String code = jsonReturn.optString("code");
            String message;
            // The code is matched case-insensitively, so "complete" also counts as success.
            if (!TextUtils.isEmpty(code) && "COMPLETE".equalsIgnoreCase(code)) {//success
                // optString returns an empty string for missing keys, so absent map values are ""
                // rather than null.
                JSONObject dataJson = resultJson.optJSONObject("data");
                String custNum = dataJson.optString("custNum");
                if (!TextUtils.isEmpty(custNum)) {
                    // An empty custNum leaves any value already stored under "logonCustnum"
                    // unchanged.
                    SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
                }
                Map<String, String> map = new HashMap<>();
                map.put("couponTicket", dataJson.optString("couponTicket"));
                map.put("eppUrl", dataJson.optString("eppUrl"));
                map.put("eppNewUrl", dataJson.optString("eppNewUrl"));
                map.put("eppToken", dataJson.optString("eppToken"));
                return new BasicNetResult(true, map);
            } else {// error
                // Several server codes share one message resource. Every code is compared
                // case-sensitively except E001_commerceExit.
                if ("1104".equals(code) || "1105".equals(code) || "1106".equals(code) || "1109".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_5);
                } else if ("E001_commerceExit".equalsIgnoreCase(code)) {
                    message = StringUtil.getString(R.string.act_logon_error_5);
                } else if ("05002".equals(code) || "05003".equals(code) || "06002".equals(code) || "06003".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_8);
                } else if ("05001".equals(code) || "06001".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_6);
                } else if ("E4700051".equals(code) || "E006_cardNoNull".equals(code) || "E001001".equals(code) || "E001002".equals(code) || "R0099".equals(code) || "E4700000".equals(code) || "EI9999".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_25);
                } else if ("E4700451".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_29);
                } else if ("E4700443".equals(code)) {
                    message = StringUtil.getString(R.string.act_logon_error_14);
                } else if ("E4700A05".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_30);
                } else if ("E4700464".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_31);
                } else if ("E4700N07".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_32);
                } else if ("E4700487".equals(code)) {
                    message = StringUtil.getString(R.string.act_register_error_33);
                } else {
                    // Unlisted codes show the server's own "msg", and fall back to the generic
                    // error_13 text when that is empty.
                    message = jsonReturn.optString("msg");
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
        // Network failures keep the error type but carry an empty message.
        return new BasicNetResult(error.errorType, "");
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

}
