/*
 * Reports a login to the server. The constructor gathers device details into reqParams. getUrl
 * adds a query string of app, channel and location parameters to the login-record endpoint, and
 * getPostBody sends the device details as one form field holding JSON. getUrl calls
 * getCommonParams before getCommonBody because only getCommonParams fills commonParams. Responses
 * and errors go unchanged to the caller's CommonCallBack, and the task itself returns no result
 * object.
 */
package com.mivaro.mobile.login.userinfo.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.location.LocationManager;
import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.DeviceUtils;
import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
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
 * 登录时向服务器提交用户信息
 */

public class LoginRecordTask extends SuningJsonTask {

    private static final String TAG = "LoginRecordTask";
    private Context mContext;
    /**
     * Device fields sent as JSON in the POST body; the constructor fills it with six keys, so it
     * is never empty when serialized.
     */
    private Map<String, Object> reqParams;
    private CommonCallBack callBack;
    /**
     * Rebuilt from scratch on every getUrl call and null until getCommonParams first runs.
     */
    private Map<String, String> commonParams;
    /**
     * When false, the query string gains logintype=1, which marks a login the user started by
     * hand.
     */
    private boolean isAutoLogin = false;

    public LoginRecordTask(Context context, boolean isAutoLogin, CommonCallBack callBack) {
        this.mContext = context;
        this.reqParams = new HashMap<>();
        this.reqParams.put("deviceImei", DeviceUtils.getLocalMacAddress(context));
        this.reqParams.put("deviceName", DeviceUtils.getDeviceName());
        this.reqParams.put("deviceModel", DeviceUtils.getDeviceModel());
        this.reqParams.put("deviceBrand", DeviceUtils.getDeviceBrand());
        this.reqParams.put("deviceOsType", DeviceUtils.getDeviceOsType());
        this.reqParams.put("deviceOsVersion", DeviceUtils.getDeviceOsVersion());
        this.callBack = callBack;
        this.isAutoLogin = isAutoLogin;
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConstants.LOGIN_RECORD);
        // Must run before getCommonBody, which iterates commonParams and needs it already filled.
        getCommonParams();
        sb.append("?");
        // Parameter order in the URL follows HashMap iteration, so it is not fixed from run to
        // run.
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
            // Form body with a single field, for example postjson={"deviceName":...}; the JSON is
            // appended here without URL encoding.
            return "postjson=" + buildRequestBodyJson(reqParams);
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
        callBack.onNetErrorResponse(error);
        return null;
    }

    /**
     * 将参数拼接为URL查询串
     */
    protected static String buildCommonBody(List<NameValuePair> nvps) {
        // A null or empty list gives "", which would leave the URL ending in a bare '?'.
        if (nvps == null || nvps.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        final int n = nvps.size();
        for (int i = 0; i < n; i++) {
            NameValuePair nvp = nvps.get(i);
            String value;
            // Null and empty values both become "", so a missing city is sent as city= and never
            // as city=null.
            if (TextUtils.isEmpty(nvp.getValue())) {
                value = "";
            } else {
                try {
                    // UTF-8 form encoding, for example "a b" becomes a+b and "x&y" becomes x%26y;
                    // names are appended unencoded.
                    value = URLEncoder.encode(nvp.getValue(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                    value = nvp.getValue();
                }
            }
            sb.append(nvp.getName()).append('=').append(value);
            // The separator goes only between pairs, so two pairs give a=1&b=2 with no trailing
            // '&'.
            if (i < n - 1) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

    /**
     * Copies commonParams into name/value pairs for buildCommonBody; getCommonParams has to have
     * run first.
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
        commonParams = new HashMap<>();
        commonParams.put("version", "1.0");
        commonParams.put("format", "json");
        commonParams.put("appplt", "android");
        commonParams.put("appid", mContext.getPackageName());
        commonParams.put("appversion", UrlConstants.getVerName(mContext));
        if (!isAutoLogin) {
            commonParams.put("logintype", "1");//用户手动触发登录
        }
        // A null or empty channel still gets a key and is sent as channel= by buildCommonBody.
        String channel = AppUtils.getChannelFromApk(mContext);
        commonParams.put("channel", channel);

        // Province and city are read from the last stored location at the moment getUrl runs; null
        // values end up as empty query values.
        String province = LocationManager.getInstance().getLastLocation().getProvince();
        String city = LocationManager.getInstance().getLastLocation().getCity();
        commonParams.put("province", province);
        commonParams.put("city", city);
    }

    /**
     * 构建请求参数JSON
     */
    private static String buildRequestBodyJson(Map<String, Object> object) {
        // A null or empty map gives "", so the body would be just postjson=; reqParams here always
        // has entries, so the Gson output is used.
        if (object == null || object.isEmpty()) {
            return "";
        }
        return GsonUtils.toGson(object);

    }
}
