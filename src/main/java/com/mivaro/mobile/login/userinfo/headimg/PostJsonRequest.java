/*
 * Submits a caller-supplied JSON string by POST to the feedback submit address, as the URL-encoded
 * value of the postjson form field, with app identity fields in the query string. The constructor
 * encodes the body once; getUrl rebuilds the query parameters on each call through initParams,
 * toPairs and buildQueryString. onResult hands a JSONObject or a SuningNetError to the
 * ResponseListener.
 */
package com.mivaro.mobile.login.userinfo.headimg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.aiheadset.net.BaseNetTask;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a JSON payload as the url-encoded "postjson" form field.
 */
public class PostJsonRequest extends BaseNetTask {
    private static final String TAG = "a";

    private ResponseListener callback;
    /**
     * Stays null if encoding fails, in which case getPostBody returns null.
     */
    private String postBody;

    private Map<String, String> params;

    public PostJsonRequest(Context context,
                           String json,
                           ResponseListener cb) {
        super(context);
        try {
            // json must not be null, since URLEncoder.encode rejects it. For example {"a":1}
            // becomes postjson=%7B%22a%22%3A1%7D.
            this.postBody = "postjson=" + URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.callback = cb;

    }

    @Override
    public String getUrl() {
        String baseUrl = ApiUrls.feedbackSubmitUrl;
        initParams();
        String url = baseUrl + "?" + buildQueryString(toPairs());
        LogUtils.debug("url: " + url);
        return url;
    }

    @Override
    public String getPostBody() {
        // getMethod always returns POST, so the pre-encoded postBody is what gets sent.
        if(getMethod() == METHOD_POST) {
            return postBody;
        }
        return super.getPostBody();
    }

    @Override
    public <T extends Object> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (result.isSuccess()) {
            // Casts assume success carries a JSONObject and failure a SuningNetError.
            JSONObject responseObject = (JSONObject)result.getData();
            callback.onSuccess(responseObject);
        } else {
            SuningNetError error = (SuningNetError)result.getData();
            callback.onError(error);
        }
    }

    /**
     * Joins pairs as name=value separated by &, with no trailing &; non-empty values are UTF-8
     * URL-encoded and null or empty ones become empty.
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
     * Wraps each params entry as a pair in HashMap order; needs initParams to have run first.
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
        // Uses the context held by LoginConfig, not the one given to the constructor, so
        // LoginConfig must already have a context when getUrl runs.
        Context context = LoginConfig.getContext().getApplicationContext();
        // 1.0.0 is kept if the package lookup fails.
        String versionName = "1.0.0";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Splits on a literal dot: "2.3.1" gives major 2, minor 3, rev 1, while "2.3" or any other
        // count of parts leaves all three null. A null versionName from the package manager would
        // throw here.
        String[] versionCode =versionName.split("\\.");
        String major = null;
        String minor = null;
        String rev = null;
        if (versionCode != null && versionCode.length == 3) {
            major = versionCode[0];
            minor = versionCode[1];
            rev = versionCode[2];
        }

        // A fresh map each call, so repeated getUrl calls do not accumulate entries.
        params = new HashMap<>();
        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        params.put("appid", context.getPackageName());
        params.put("appversion", ApiUrls.getAppVersionName(context));
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }
}
