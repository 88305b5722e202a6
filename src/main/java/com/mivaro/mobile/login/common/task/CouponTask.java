/*
 * Network task that asks the coupon endpoint to issue a coupon for a ticket received at sign-up.
 * The body carries the ticket, a fixed "register" scene, the device model, the app version and the
 * channel. It also carries an MD5 signature over those same values plus a native key chosen by
 * environment. The reply becomes true only when its ret.code is COMPLETE.
 */
package com.mivaro.mobile.login.common.task;

import android.os.Build;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.register.util.Jni;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponTask extends SuningJsonTask {

    private String couponTicket;

    public CouponTask(String couponTicket){

        this.couponTicket = couponTicket;

    }
    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/appRegSendCoupon.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {

        // These three values are read once and used in both the body and the signature, so the
        // signed text matches exactly what is sent.
        String mobileType = android.os.Build.MODEL;
        DeviceInfoService deviceInfoService =  LoginConfig.getInstance().getDeviceInfoService();
        String appSource = deviceInfoService.channelID;
        String appVersion = deviceInfoService.versionName;

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("couponTicket", couponTicket));//String	优惠券ticket
        params.add(new BasicNameValuePair("couponScene", "register"));//String	优惠券使用场景
        params.add(new BasicNameValuePair("mobileType", mobileType));//String	手机型号
        params.add(new BasicNameValuePair("appVersion", appVersion));//	String	App版本
        params.add(new BasicNameValuePair("appSource", appSource));//	String	appSource
        Jni jni = new Jni();
        try {
            String paramsKey;
            // The production key is used only when the environment string is prd, compared
            // ignoring case; every other environment uses the test key.
            if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("prd")){
                paramsKey = jni.getParamsKey();
            }else {
                paramsKey = jni.getTestParamsKey();
            }
            // The parts are joined with no separators. For example, ticket T1, model M, version V,
            // source S and key K give the hashed text T1registerMVSK.
            params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(couponTicket + "register" +
                    mobileType + appVersion + appSource + paramsKey)));//String	签名：优惠券ticket+使用场景(register)+手机型号+App版本+appSource+密钥 的MD5
        }catch (Exception e){
            SuningLog.e(this,e);
        }

        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        JSONObject ret = jsonObject.optJSONObject("ret");
        if (null == ret) {
            return new BasicNetResult(false);
        }
        final String code = ret.optString("code");
        // The match ignores case, so complete or Complete also succeed. A missing ret object or
        // any other code gives false.
        if (!TextUtils.isEmpty(code) && "COMPLETE".equalsIgnoreCase(code)) {
            return new BasicNetResult(true);
        }
        return new BasicNetResult(false);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false);
    }
}
