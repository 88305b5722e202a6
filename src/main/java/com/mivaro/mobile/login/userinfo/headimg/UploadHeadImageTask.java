/*
 * Uploads an image file, whose path is the headImg entry of the args map, as a multipart form
 * field named file to the feedback image upload address, with app identity fields in the query
 * string. The task registers itself as its own result listener, but onResult does nothing;
 * outcomes are turned into strings for a ResponseCallback in onNetResponse and onNetErrorResponse.
 * Success means the response's data field is something other than JSON null.
 */
package com.mivaro.mobile.login.userinfo.headimg;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * UploadHeadImageTask
 *
 */
public class UploadHeadImageTask extends SuningFileTask implements SuningFileTask.OnResultListener {
    private static final String TAG = "b";

    /**
     * args must map headImg to a String path; without it the cast yields null and new File(null)
     * throws NullPointerException.
     */
    private Map<String, Object> args;
    private ResponseCallback callback;
    private Map<String, String> params;
    private boolean ready = false;

    public UploadHeadImageTask(Map<String, Object> args, ResponseCallback callback) {
        this.args = args;
        this.callback = callback;

        setOnResultListener(this);
    }

    @Override
    public Map<File, MediaType> getFileMap() {
        HashMap<File, MediaType> map = new HashMap<>();
        File file = new File((String)args.get("headImg"));
        if (!file.exists()) {
            callback.onError("file not exist!");
            LogUtils.error("file not exist!");
        }
        // Every file is labeled image/PNG whatever its actual format.
        map.put(file, MediaType.parse("image/PNG"));
        return map;
    }

    @Override
    public String getUrl() {
        String baseUrl = ApiUrls.feedbackImageUploadUrl;
        initParams();
        String url = baseUrl + "?" + buildQueryString(toPairs());
        LogUtils.debug("url: " + url);
        return url;
    }

    /**
     * Wraps each params entry as a pair in HashMap order; getUrl calls initParams first so params
     * is set.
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
        // Context comes from LoginConfig, so it must be set before getUrl runs.
        Context context = LoginConfig.getContext().getApplicationContext();
        params = new HashMap<>();
        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        params.put("appid", context.getPackageName());
        params.put("appversion", ApiUrls.getAppVersionName(context));
    }

    @Override
    public List<File> getPostFileList() {
        List<File> fileList = new ArrayList<>();
        // Reads the same headImg path as getFileMap but makes no existence check.
        String path = (String)this.args.get("headImg");
        File file = new File(path);
        fileList.add(file);
        return fileList;
    }

    @Override
    public void onResult(SuningFileTask task, SuningNetResult result) {

    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optString yields "null" when data is JSON null and an empty string when the key is
        // absent, so only an explicit null is a failure; a missing data field reaches onSuccess as
        // "".
        String data = response.optString("data");
        if (data.equals("null")) {
            int code = response.optInt("code");
            String msg = response.optString("msg");
            // Missing code and msg give "code=0 msg=", since optInt defaults to 0 and optString to
            // empty.
            callback.onError("code=" + code + " msg=" + msg);
        } else {
            callback.onSuccess(data);
        }

        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(int statusCode, String message) {
        // A 500 with message "fail" is reported as
        // onNetErrorResponse:;statusCode=500;message=fail.
        callback.onError("onNetErrorResponse:;statusCode=" + statusCode
                + ";message=" + message);
        return null;
    }

    @Override
    public String getFileFormName() {
        return "file";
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

    @Override
    public List<NameValuePair> getPostTextList() {
        // No text fields go with the file; parameters travel in the query string built by getUrl.
        return null;
    }
}
