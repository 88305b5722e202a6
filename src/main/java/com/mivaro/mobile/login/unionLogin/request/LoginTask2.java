/*
 * Logs in at the passport ids/login endpoint with an authorization code, sending client
 * credentials, a device-fingerprint token, the app version and a signed digest, and then reads the
 * JSON reply. getRequestBody picks the client id, the secret and the RSA signing key by comparing
 * SuningUrl.ENVIRONMENT with a literal, and signs client_id + client_secret + code through
 * encryptParams. It also adds a service URL that points at the member base-info API through the
 * asc/auth redirect. parseResponse saves a returned custNum to SuningSP and accepts any one of
 * several success markers.
 */
package com.mivaro.mobile.login.unionLogin.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.framework.security.asymmetric.impl.RSACoder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.DeviceFpManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 苏宁登录
 * oauth_provider就是苏宁登录意思。
 * code通过苏宁授权获得账号信息。通过这个code登录。
 *  发送设备指纹
 */
public class LoginTask2 extends SuningJsonTask {

    private Context context;
    private String code;
    /**
     * tag holds the runtime class's simple name and is used for the debug logs in getUrl and
     * getRequestBody.
     */
    private String tag = getClass().getSimpleName();

    public LoginTask2 (Context context, String code) {
        this.context = context;
        this.code = code;
    }

    @Override
    public String getUrl() {
        String url = SuningUrl.PASSPORT_SUNING_COM + "ids/login";
        Log.d(tag,"getUrl - "+url);
        return url;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // test is only logged, and the later branches repeat the ENVIRONMENT comparison rather
        // than reading it.
        boolean test =  SuningUrl.ENVIRONMENT.equals("");
        Log.d(tag, "ENVIRONMENT sit - " + test);
        List<NameValuePair> httpParams = new ArrayList<>();
        httpParams.add(new BasicNameValuePair("oauth_provider", "SuningPassportProvider"));
        httpParams.add(new BasicNameValuePair("code", code));
        // client_id and client_secret come from literals picked by the same comparison, and both
        // also feed the sign string below.
        String client_id = SuningUrl.ENVIRONMENT.equals("") ? "" : "";
        String client_secret = SuningUrl.ENVIRONMENT.equals("") ? "" : "";
        httpParams.add(new BasicNameValuePair("client_id", client_id));
        httpParams.add(new BasicNameValuePair("client_secret", client_secret));
        httpParams.add(new BasicNameValuePair("rememberMe", "true"));
        httpParams.add(new BasicNameValuePair("rememberMeType", "app"));
        httpParams.add(new BasicNameValuePair("client", "app"));
        httpParams.add(new BasicNameValuePair("jsonViewType", "true"));
        httpParams.add(new BasicNameValuePair("loginTheme", "biu-earphone"));
        httpParams.add(new BasicNameValuePair("loginChannel", ""));
        httpParams.add(new BasicNameValuePair("dfpToken", DeviceFpManager.getToken()));
        httpParams.add(new BasicNameValuePair("appVersion", AppUtils.getAppVersionName(context)));
        httpParams.add(new BasicNameValuePair("terminal", "MOBILE"));
        // The signed text is a plain concatenation in this order: client_id, client_secret, then
        // code. Reordering the parts changes the signature.
        String sign = client_id + client_secret + code;
        // If signing throws, the error is logged under the EbuyLoginTask label and the body goes
        // out without a sign parameter.
        try {
            String secretCode = encryptParams(sign, SuningUrl.ENVIRONMENT.equals("") ? "" : "");
            httpParams.add(new BasicNameValuePair("sign",secretCode));//加密
        } catch (Exception e) {
            SuningLog.e("EbuyLoginTask", e.toString());
        }
        // The service value is the asc/auth URL with the member base-info address appended
        // unencoded after targetUrl=. The msi-web path prefix is used only when the environment
        // comparison matches.
        StringBuilder targetUrl = new StringBuilder();
        targetUrl.append(SuningUrl.AQ_SUNING_COM);
        targetUrl.append("asc/auth?targetUrl=");
        if ("".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
            targetUrl.append(SuningUrl.MY_API_SUNING_COM)
                    .append("msi-web/api/member/queryMemberBaseInfo.do");
        } else {
            targetUrl.append(SuningUrl.MY_API_SUNING_COM)
                    .append("api/member/queryMemberBaseInfo.do");
        }
        httpParams.add(new BasicNameValuePair("service", targetUrl.toString()));
        return httpParams;
    }

    public static String encryptParams(String content, String rsaKey) throws Exception {
        String charset = "utf-8";
        // Decoding the UTF-8 bytes straight back leaves a well-formed string unchanged, and
        // RSACoder.sign then signs its UTF-8 bytes with the given key.
        content = new String(content.getBytes(charset), charset);
        RSACoder util = new RSACoder();
        return util.sign(content.getBytes(charset), rsaKey);
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        return parseResponse(response);
    }

    public SuningNetResult parseResponse(JSONObject json) {
        // The defaults make each missing field count as not successful: res_code becomes -1,
        // success becomes false and code becomes "-1".
        int resCode = json.optInt("res_code", -1);
        boolean success = json.optBoolean("success", false);
        String code = json.optString("code", "-1");
        String status = "";
        //以data中的status判断身份验证结果
        if ("1".equals(code)) {
            try {
                JSONArray array = json.optJSONArray("data");
                status = array.getJSONObject(0).optString("status");
            } catch (JSONException e) {
                SuningLog.e(this, e);
            }
        }

        // When code is success, the customer number is looked up at result.memberBaseInfo.custNum
        // and stored under logonCustnum if it is not empty.
        if("success".equals(code) && json.has("result")) {
            JSONObject obj = json.optJSONObject("result");
            if(obj.has("memberBaseInfo")){
                JSONObject memberBaseInfo = obj.optJSONObject("memberBaseInfo");
                String custNum = memberBaseInfo.optString("custNum", "");
                if(!TextUtils.isEmpty(custNum)){
                    SuningSP.getInstance().putPreferencesVal("logonCustnum", custNum);
                }
            }
        }

        FailedNetResult failedNetResult;
        // Any one marker gives success: res_code 0, a true success flag, status "1" or code
        // success. For example, {"code":"1","data":[{"status":"1"}]} succeeds through status,
        // while {"code":"2"} fails and the whole reply is kept in the result.
        if (resCode == 0 || success || "1".equals(status) || "success".equals(code)) {
            failedNetResult = new FailedNetResult(true);
        } else {
            failedNetResult = new FailedNetResult(false, json);
        }
        return failedNetResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors pass only their message into the failed result.
        FailedNetResult failedNetResult = new FailedNetResult(error.getMessage());
        return failedNetResult;
    }
}
