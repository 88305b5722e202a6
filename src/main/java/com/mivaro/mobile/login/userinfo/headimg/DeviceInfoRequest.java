/*
 * Reports device details by POST to the login record address: app identity, channel and location
 * go in the query string, and the device fields go in the body as JSON. The constructor gathers
 * the device map once, while getUrl rebuilds the query parameters on every call, so channel and
 * location are read when the URL is built. onResult passes success data to the ResponseListener;
 * for an error of type 3 it first broadcasts a no-login action restricted to this app's package,
 * then reports the error.
 */
package com.mivaro.mobile.login.userinfo.headimg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.aiheadset.location.LocationManager2;
import com.mivaro.aiheadset.net.BaseNetTask;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.DeviceUtils2;
import com.mivaro.aiheadset.utils.JsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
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
 * Reports device information together with channel and location.
 */
public class DeviceInfoRequest extends BaseNetTask {
    private static final String TAG = "d";

    private ResponseListener callback;
    private Context context;
    private Map<String, Object> deviceInfo;

    private Map<String, String> params;
    /**
     * Set from the constructor's login flag; false adds logintype=1 to the query.
     */
    private boolean loggedIn = false;

    public DeviceInfoRequest(Context context,
                           boolean login,
                           ResponseListener cb) {
        super(context);
        this.context = context;

        // Device fields are read once here; later changes do not reach this instance.
        this.deviceInfo = new HashMap<>();
        this.deviceInfo.put("deviceImei", DeviceUtils2.getDeviceInfo(context));
        this.deviceInfo.put("deviceName", DeviceUtils2.getProduct());
        this.deviceInfo.put("deviceModel", DeviceUtils2.getModel());
        this.deviceInfo.put("deviceBrand", DeviceUtils2.getBrand());
        this.deviceInfo.put("deviceOsType", DeviceUtils2.getPlatform());
        this.deviceInfo.put("deviceOsVersion", DeviceUtils2.getOsVersion());

        this.callback = cb;
        this.loggedIn = login;
    }

    @Override
    public String getUrl() {
        String baseUrl = ApiUrls.loginRecordUrl;
        initParams();
        String url = baseUrl + "?" + buildQueryString(toPairs());
        LogUtils.debug("url: " + url);
        return url;
    }

    @Override
    public String getPostBody() {
        if(getMethod() == METHOD_POST) {
            // The JSON follows postjson= without URL encoding, unlike PostJsonRequest, which
            // encodes its payload.
            return "postjson=" + encodeMap(deviceInfo);
        }
        return super.getPostBody();
    }

    @Override
    public <T extends Object> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (result.isSuccess()) {
            JSONObject responseObject = (JSONObject)result.getData();
            callback.onSuccess(responseObject);
        } else {
            SuningNetError error = (SuningNetError)result.getData();
            // Only a non-null error of type 3 triggers the broadcast; other failures go straight
            // to the listener.
            if (error != null && error.errorType == 3) {
                LogUtils.debug("send com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
                Intent intent = new Intent("com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
                // setPackage limits delivery to receivers inside this app.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
            callback.onError(error);
        }
    }

    /**
     * Joins pairs as name=value separated by &, UTF-8 encoding each non-empty value; a null value
     * becomes empty, so a missing city gives city=.
     */
    protected static String buildQueryString(List<NameValuePair> paramList) {
        if (paramList == null || paramList.isEmpty()) {
            return ("");
        }

        StringBuilder encodedParams = new StringBuilder();
        for (int i1 = 0, LENGTH = paramList.size(); i1 < LENGTH; ++i1) {
            NameValuePair param = paramList.get(i1);
            String value = param.getValue();
            String v;
            if (TextUtils.isEmpty(value)) {
                v = "";
            } else {
                try {
                    v = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                    v = param.getValue();
                }
            }

            encodedParams.append(param.getName());
            encodedParams.append('=');
            encodedParams.append(v);

            if (i1 < LENGTH - 1) {
                encodedParams.append('&');
            }
        }
        return encodedParams.toString();
    }

    /**
     * Wraps each params entry as a pair in HashMap order; params must have been filled by
     * initParams.
     */
    public List<NameValuePair> toPairs() {
        List<NameValuePair> paramList = new ArrayList<>();
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            paramList.add(new BasicNameValuePair(key, value));
        }
        return paramList;
    }

    public void initParams() {
        params = new HashMap<>();
        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        params.put("appid", context.getPackageName());
        params.put("appversion", ApiUrls.getAppVersionName(context));
        // Anonymous requests (login false) are marked with logintype=1; logged-in ones omit the
        // key.
        if (!loggedIn) {
            params.put("logintype", "1");
        }

        // An empty or null channel is sent as channel= with no value.
        String channel = AppUtils.getChannelFromApk(context);
        params.put("channel", channel);

        // getLocation() is called once per field, so province and city come from two separate
        // calls; if it returns null this throws NullPointerException.
        String province = LocationManager2.getInstance().getLocation().getProvince();
        String city = LocationManager2.getInstance().getLocation().getCity();
        params.put("province", province);
        params.put("city", city);
    }

    private static String encodeMap(Map<String, Object> data) {
        if (data != null && !data.isEmpty()) {
            return JsonUtils.toJson(data);
        }
        return "";
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public int getMethod() {
        // POST makes getPostBody send the device JSON rather than the superclass body.
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }
}
