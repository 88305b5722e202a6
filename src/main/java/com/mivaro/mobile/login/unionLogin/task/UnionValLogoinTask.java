/*
 * Builds and interprets a POST request that validates a verification code for a phone number and
 * scene, sending the third-party identity from a UnionLogonModel with it. It can also send an
 * image verification code (uuid and imgCode) and a continuation value. The two constructors differ
 * only in whether uuid and imgCode are supplied; the sign is computed in getRequestBody from the
 * scene as it stands after construction. onNetResponse accepts COMPLETE_SRS or COMPLETE_ONLINE,
 * caches custNum, and returns a Bundle holding code, accessToken and custNum.
 */
package com.mivaro.mobile.login.unionLogin.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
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
 * 第三方登录绑定
 */
public class UnionValLogoinTask extends SuningJsonTask {
    private String mobileNum;//手机号

    private String uuid;
    private String imgCode;//图片验证码
    private String code;//验证码

    private String scene;//场景码
    private String extSystemId;
    private String extAliasName;//昵称
    private String extBusRef;//unionId
    private String extHeadImgUrl;//头像地址
    private String extGender;//性别
    /**
     * Stays null unless setContinuation is called before getRequestBody, and null is still sent as
     * the continuation pair.
     */
    private String continuation;

    private static final String TAG = UnionValLogoinTask.class.getSimpleName();

    public void setContinuation(String continuation) {
        this.continuation = continuation;
    }

    public UnionValLogoinTask(String mobileNum, String uuid, String imgCode, String code, UnionLogonModel model, String scene) {
        this.mobileNum = mobileNum;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.code = code;
        this.scene = scene;
        if (model != null) {
            this.extBusRef = model.unionId;
            this.extAliasName = model.nickName;
            this.extGender = model.gender;
            this.extHeadImgUrl = model.headimgUrl;
            // For EppProvider the caller's scene is replaced with REG_UNION_EPP, which also
            // changes the sign computed from scene later. Other provider types keep the scene
            // passed in.
            if (model.providerType.equals("AppQQProvider")) {
                this.extSystemId = "139000001030";
            } else if (model.providerType.equals("YdjkWeixinProvider")) {
                this.extSystemId = "139000001020";
            } else if (model.providerType.equals("EppProvider")) {
                this.scene = "REG_UNION_EPP";
                this.extSystemId = "EppProvider";
            } else if (model.providerType.equals("AppAlipayProvider")) {
                this.extSystemId = "139000002430";
            }
        }
    }

    /**
     * Leaves uuid and imgCode null; getRequestBody still adds them as null-valued pairs.
     */
    public UnionValLogoinTask(String mobileNum, String code, UnionLogonModel model, String scene) {
        this.mobileNum = mobileNum;
        this.code = code;
        this.scene = scene;
        if (model != null) {
            this.extBusRef = model.unionId;
            this.extAliasName = model.nickName;
            this.extGender = model.gender;
            this.extHeadImgUrl = model.headimgUrl;
            if (model.providerType.equals("AppQQProvider")) {
                this.extSystemId = "139000001030";
            } else if (model.providerType.equals("YdjkWeixinProvider")) {
                this.extSystemId = "139000001020";
            } else if (model.providerType.equals("EppProvider")) {
                this.scene = "REG_UNION_EPP";//第三方登录场景码
                this.extSystemId = "EppProvider";
            } else if (model.providerType.equals("AppAlipayProvider")) {
                this.extSystemId = "139000002430";
            }
        }
    }

    @Override
    public String getUrl() {
        return SuningUrl.REG_SUNING_COM + "app/valcodenew.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();//创建参数列表
        params.add(new BasicNameValuePair("mobileNum", mobileNum));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("scene", scene));
        try {
            // Unlike the other two tasks, this sign covers phone number plus scene, not unionId,
            // and uses fixed key strings rather than keys from Jni. For example, mobileNum m and
            // scene s hash m + s + key.
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(this.mobileNum + this.scene + "YOUR_PRD_SIGN_KEY")));
            } else {
                params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(this.mobileNum + this.scene + "YOUR_TEST_SIGN_KEY")));
            }
        } catch (Exception e1) {
            SuningLog.e(this, e1);
        }
        params.add(new BasicNameValuePair("extAliasName", extAliasName));
        params.add(new BasicNameValuePair("extSystemId", extSystemId));
        params.add(new BasicNameValuePair("extBusRef", extBusRef));
        // Avatar and gender are skipped when null or empty, while alias, system id and unionId are
        // always sent.
        if (!TextUtils.isEmpty(extHeadImgUrl)) {
            params.add(new BasicNameValuePair("extHeadImgUrl", extHeadImgUrl));
        }
        if (!TextUtils.isEmpty(extGender)) {
            params.add(new BasicNameValuePair("extGender", extGender));
        }
        params.add(new BasicNameValuePair("channel", "208000202003"));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("imgCode", imgCode));
        params.add(new BasicNameValuePair("continuation", continuation));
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
        // A missing ret object gives failure with no payload.
        JSONObject retObject = response.optJSONObject("ret");
        if (null == retObject) {
            return new BasicNetResult(false);
        }
        String code = retObject.optString("code");//返回码
        // The bundle is created up front but only returned on success; a failure returns the ret
        // object instead.
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        // Only COMPLETE_SRS and COMPLETE_ONLINE count as success here, which differs from the
        // COMPLETE/R0000 rule of the other tasks.
        if (!(("COMPLETE_SRS".equals(code) || "COMPLETE_ONLINE".equals(code)))) {
            return new BasicNetResult(false, retObject);
        }
        // A success with no data object still returns true, with a bundle holding only code.
        // accessToken and custNum default to empty strings when absent, and custNum is cached
        // under logonCustnum only when it is non-empty.
        JSONObject dataObject = response.optJSONObject("data");
        if (null != dataObject) {
            String accessToken = dataObject.optString("accessToken");
            String custNum = dataObject.optString("custNum");//客户编号
            if (!TextUtils.isEmpty(custNum)) {
                SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
            }
            bundle.putString("accessToken", accessToken);
            bundle.putString("custNum", custNum);
        }
        return new BasicNetResult(true, bundle);
    }

    /**
     * 根据网络请求错误方法，分辨使用失败，失败处理
     *
     * @param error 错误信息
     * @return SuningNetResult
     */
    @Override
    public SuningNetResult onNetErrorResponse(final SuningNetError error) {
        // Transport-level errors give a plain failure with no bundle.
        return new BasicNetResult(false);
    }

}
