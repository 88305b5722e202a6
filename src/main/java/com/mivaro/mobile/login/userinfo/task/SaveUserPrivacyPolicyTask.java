/*
 * Uploads the user's privacy-policy consent choices. getUrl appends the five common app parameters
 * to the save endpoint. getPostBody sends a postJson form field whose JSON comes from PrivacyUtils
 * for the given custNum. getCommonParams must fill commonParams before getCommonBody reads it, and
 * getUrl keeps that order. Responses and errors go unchanged to the caller's CommonCallBack.
 */
package com.mivaro.mobile.login.userinfo.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PrivacyUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传用户的隐私同意与否
 */

public class SaveUserPrivacyPolicyTask extends SuningJsonTask{

    private static final String TAG = "SaveUserPrivacyPolicyTask";
    private Context mContext;
    private CommonCallBack callBack;
    private Map<String, String> commonParams;
    private boolean isAutoLogin = false;
    /**
     * Customer number handed to PrivacyUtils.getPolicyChangedListJson each time the body is built.
     */
    private String custNum;

    public SaveUserPrivacyPolicyTask(Context context, String custNum, CommonCallBack callBack) {
        this.mContext = context;
        this.callBack = callBack;
        this.custNum = custNum;
        this.isAutoLogin = isAutoLogin;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConstants.SAVE_USER_PRIVACY_POLICY);
        // Fills commonParams, which getCommonBody reads next.
        getCommonParams();
        sb.append("?");
        // Parameter order comes from HashMap iteration and is not fixed.
        List<NameValuePair> commonParams = getCommonBody();
        sb.append(buildCommonBody(commonParams));
        String url = sb.toString();
        LogUtils.debug("url: " + url);
        return url;
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getPostBody() {
        if (getMethod() == METHOD_POST) {
            // Built on each getPostBody call rather than stored at construction; the JSON is
            // appended without URL encoding.
            return "postJson=" + buildRequestBodyJson();
        }
        return super.getPostBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // Raw JSON is forwarded to the callback, and null is returned instead of a result object.
        callBack.onNetResponse(response);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Errors are passed to the callback as received.
        callBack.onNetErrorResponse(error);
        return null;
    }

    /**
     * 将参数拼接为URL查询串
     */
    protected static String buildCommonBody(List<NameValuePair> nvps) {
        // A null or empty list gives "", leaving only '?' after the endpoint.
        if (nvps == null || nvps.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        final int n = nvps.size();
        for (int i = 0; i < n; i++) {
            NameValuePair nvp = nvps.get(i);
            String value;
            // Null and empty values are sent as an empty value, for example version=.
            if (TextUtils.isEmpty(nvp.getValue())) {
                value = "";
            } else {
                try {
                    // UTF-8 form encoding, for example "a b" becomes a+b; names are appended as
                    // they are.
                    value = URLEncoder.encode(nvp.getValue(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                    value = nvp.getValue();
                }
            }
            sb.append(nvp.getName()).append('=').append(value);
            // The separator is placed only between pairs, so three pairs give a=1&b=2&c=3.
            if (i < n - 1) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

    /**
     * Converts commonParams into name/value pairs in HashMap iteration order.
     */
    public List<NameValuePair> getCommonBody() {
        List<NameValuePair> result = new ArrayList<>();
        Iterator<String> itr = commonParams.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            String value = commonParams.get(key);
            result.add(new BasicNameValuePair(key, value));
        }
        return result;
    }

    /**
     *  获取所有公用参数
     */
    public void getCommonParams() {
        // Rebuilt on every call, so each URL carries exactly these five keys.
        commonParams = new HashMap<>();
        commonParams.put("version", "1.0");
        commonParams.put("format", "json");
        commonParams.put("appplt", "android");
        commonParams.put("appid", mContext.getPackageName());
        commonParams.put("appversion", UrlConstants.getVerName(mContext));
    }

    /**
     * 构建请求参数JSON
     */
    private String buildRequestBodyJson() {

        // The returned string is used as is; Java string concatenation would turn a null into the
        // text null after postJson=.
        String postData = PrivacyUtils.getPolicyChangedListJson(mContext, custNum);

        return postData;
    }
}
