/*
 * Uploads one local image as a multipart file field named file, with the app-identity query string
 * on the URL. The file path comes from the headImg entry of reqParams and is read by both
 * getFileMap and getPostFileList. A JSON reply whose data is null becomes an onFailed message with
 * the server's code and msg, any other data goes to getImageUrl, and transport errors also go to
 * onFailed. The task registers itself as its result listener, but onResult does nothing, since
 * both outcomes are already reported from the response handlers.
 */
package com.mivaro.mobile.login.userinfo.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;

import org.json.JSONObject;

public class FeedBackUploadImageTask extends SuningFileTask implements SuningFileTask.OnResultListener {
    private static final String TAG = "FeedBackUploadImageTask";

    /**
     * Must hold headImg as a String path; a missing entry makes new File(null) throw a
     * NullPointerException.
     */
    private Map<String, Object> reqParams;
    private FileUploadCallBack callBack;
    private boolean isFullBack = false;
    private Map<String, String> commonParams;

    public FeedBackUploadImageTask(Map<String, Object> reqParams, FileUploadCallBack callBack) {
        this.reqParams = reqParams;
        this.callBack = callBack;
        setOnResultListener(this);
    }

    @Override
    public Map<File, MediaType> getFileMap() {
        Map<File, MediaType> mFiles = new HashMap<File, MediaType>();
        // A missing file is reported through onFailed and logged.
        File f = new File((String) reqParams.get("headImg"));
        if(!f.exists()) {
            callBack.onFailed("file not exist!");
            LogUtils.error("file not exist!");
        }
        MediaType mediaType;
        // Each file is declared as image/PNG, whatever its real format.
        mediaType = MediaType.parse("image/PNG"); //图片
        mFiles.put(f, mediaType);
        return mFiles;
    }

    @Override
    public String getUrl() {
        String url = UrlConstants.UPLOAD_FEEDBACK_IMG;
        // Fills commonParams, which getCommonBody reads next, so these two calls must stay in this
        // order.
        getCommonParams();
        url += "?" + buildCommonBody(getCommonBody());
        LogUtils.debug(("url: "+url));
        return url;
    }

    public List<NameValuePair> getCommonBody() {
        List<NameValuePair> list = new ArrayList();
        Set<String> keys = commonParams.keySet();
        for (String key : keys) {
            String value = commonParams.get(key);
            BasicNameValuePair nameValuePair = new BasicNameValuePair(key, value);
            list.add(nameValuePair);
        }
        return list;
    }

    public void getCommonParams() {
        Context application = LoginConfig.getAppInstance().getApplicationContext();
        // Rebuilt on every getUrl call with the same five keys as in FeedBackSubmitTask.
        commonParams = new HashMap();
        commonParams.put("version", "1.0");
        commonParams.put("format", "json");
        commonParams.put("appplt", "android");
        commonParams.put("appid", application.getPackageName());
        commonParams.put("appversion", UrlConstants.getVerName(application));
    }

    @Override
    public List<File> getPostFileList() {
        List<File> list = new ArrayList<File>();
        String headImg = (String)reqParams.get("headImg");
        list.add(new File(headImg));
        return list;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optString returns "null" for a JSON null data value and an empty string when the key is
        // absent; only the former counts as failure.
        String data = response.optString("data");
        if(data.equals("null")) {
            int code = response.optInt("code");
            String msg = response.optString("msg");
            // E.g. code 500 with msg "busy" gives code=500 msg=busy; absent fields give 0 and an
            // empty message.
            callBack.onFailed("code="+code+" msg="+msg);
        } else {
            callBack.getImageUrl(data);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(int errorType, String errorMsg) {
        // The error type is labelled statusCode in the text, e.g. type 2 with "timeout" gives
        // onNetErrorResponse:;statusCode=2;message=timeout.
        callBack.onFailed("onNetErrorResponse:;"+"statusCode="+errorType+";message="+errorMsg);
        return null;
    }

    /**
     * Same encoding as FeedBackSubmitTask.buildCommonBody: pairs joined by &, values UTF-8
     * URL-encoded, empty values left blank.
     */
    protected static String buildCommonBody(final List<NameValuePair> posts) {
        if (posts == null || posts.isEmpty()) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        final int size = posts.size();
        for (int i = 0; i < size; ++i) {
            final NameValuePair nvp = posts.get(i);
            String v;
            final String token = nvp.getValue();
            if (TextUtils.isEmpty(token)) {
                v = "";
            } else {
                try {
                    v = URLEncoder.encode(token, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                    v = nvp.getValue();
                }
            }

            sb.append(nvp.getName()).append('=').append(v);
            if (i < size - 1) {
                sb.append('&');
            }
        }

        return sb.toString();
    }

    @Override
    public String getFileFormName() {
        // Name of the multipart form field that carries the file.
        return "file";
    }

    @Override
    public List<NameValuePair> getPostTextList() {
        // No text parts accompany the file.
        return null;
    }

    /**
     * Results are already delivered from onNetResponse and onNetErrorResponse, so nothing is done
     * here.
     */
    @Override
    public void onResult(SuningFileTask suningFileTask, SuningNetResult suningNetResult) {
    }
}
