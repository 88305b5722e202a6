/*
 * Posts a privacy policy change by POST to the save privacy policy address, with app identity
 * fields in the query string and a body built by PrivacyPolicyHelper from the caller's payload. It
 * extends SuningJsonTask, so responses arrive through onNetResponse and onNetErrorResponse, each
 * of which forwards to the ResponseListener and returns null. The body is rebuilt from context and
 * payload each time getPostBody runs.
 */
package com.mivaro.mobile.login.userinfo.headimg;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.PrivacyPolicyHelper;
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
 * Posts the privacy policy change built from the payload as the "postJson" field.
 */
public class SignedJsonRequest extends SuningJsonTask {
    private static final String TAG = "f";

    private Context context;
    private ResponseListener callback;
    /**
     * Raw JSON from the caller; it is turned into the body only when getPostBody runs.
     */
    private String payload;

    private Map<String, String> params;
    private boolean ready = false;

    public SignedJsonRequest(Context context,
                             String json,
                             ResponseListener cb) {
        this.context = context;
        this.callback = cb;
        this.payload = json;

        this.ready = ready;
    }

    @Override
    public String getUrl() {
        String baseUrl = ApiUrls.saveUserPrivacyPolicyUrl;
        initParams();
        String url = baseUrl + "?" + buildQueryString(toPairs());
        LogUtils.debug("url: " + url);
        return url;
    }

    @Override
    public String getPostBody() {
        if(getMethod() == METHOD_POST) {
            // The helper's output follows postJson=, with a capital J unlike the postjson field of
            // the sibling requests, and is not URL-encoded here.
            return "postJson=" + buildSignature();
        }
        return super.getPostBody();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        // Any parsed JSON response counts as success; none of its fields is checked.
        return handleResponse(object);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        callback.onError(error);
        // Returning null means no SuningNetResult is produced here; the outcome goes only to the
        // listener.
        return null;
    }

    public SuningNetResult handleResponse(JSONObject response) {
        callback.onSuccess(response);
        return null;
    }

    /**
     * Joins pairs as name=value separated by &, UTF-8 encoding non-empty values and leaving null
     * or empty ones blank.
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
     * Wraps each params entry as a pair in HashMap order; getUrl fills params first.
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

    /**
     * Rebuilt on each getUrl call from the constructor's context.
     */
    public void initParams() {
        params = new HashMap<>();
        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        params.put("appid", context.getPackageName());
        params.put("appversion", ApiUrls.getAppVersionName(context));
    }

    private String buildSignature() {
        // Delegates wholly to PrivacyPolicyHelper.buildPrivacyChangeJson; nothing in this class
        // signs or hashes the payload.
        return PrivacyPolicyHelper.buildPrivacyChangeJson(context, payload);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public int getMethod() {
        // POST makes getPostBody return the helper-built body.
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }
}
