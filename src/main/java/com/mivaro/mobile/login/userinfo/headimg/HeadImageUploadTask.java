/*
 * Uploads one local image file as a multipart form field named uploadImage to
 * UserInfoUrls.uploadHeadUrl, then turns the reply into a LoginCallback call. The file path comes
 * from the params map under "headImg", and both getPostFileList and getFileMap read it again. The
 * task registers itself as its own result listener. The base task's response hooks first wrap the
 * reply in a LoginBasicNetResult, and onResult then decides between success and failure from that
 * result.
 */
package com.mivaro.mobile.login.userinfo.headimg;

import com.google.gson.Gson;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;
import com.mivaro.mobile.login.httplib.LoginBasicNetResult;
import com.mivaro.mobile.login.httplib.LoginCallback;
import com.mivaro.mobile.login.userinfo.UserInfoUrls;
import com.mivaro.mobile.login.userinfo.mvp.model.bean.HealthHttpFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONObject;

public class HeadImageUploadTask extends SuningFileTask implements SuningFileTask.OnResultListener {

    private static final String TAG = "g";
    public static final MediaType MEDIA_TYPE_MULTIPART = MediaType.parse("Content-Type: multipart/form-data");
    private Map<String, Object> params;

    private LoginCallback callback;

    private boolean returnRaw = false;


    /**
     * params must hold a String path under "headImg". Each result delivered to onResult produces
     * exactly one onSuccess or onFailure call on callback.
     */
    public HeadImageUploadTask(Map<String, Object> params, LoginCallback callback) {
        this.params = params;
        this.callback = callback;
        setOnResultListener(this);
    }

    @Override
    public String getUrl() {
        return UserInfoUrls.uploadHeadUrl;
    }

    @Override
    public List<File> getPostFileList() {
        List<File> list = new ArrayList<>();
        // A missing "headImg" entry gives a null path, and new File(null) throws a
        // NullPointerException.
        String path = (String)params.get("headImg");
        File file = new File(path);
        list.add(file);
        LogUtils.debug("file list size =" + list.size());
        return list;
    }


    @Override
    public List<NameValuePair> getPostTextList() {
        // Returns null, so the task supplies no text name/value pairs alongside the file.
        return null;
    }

    @Override
    public Map<File, MediaType> getFileMap() {
        Map<File, MediaType> fileMap = new HashMap<>();
        Map<String, Object> params = this.params;
        File file = new File((String)params.get("headImg"));
        // A missing file is only logged. It is still put in the map, so the request goes ahead
        // with it.
        if (!file.exists()) {
            LogUtils.error("file not exist! file path " + file.getAbsolutePath());
        }
        fileMap.put(file, MediaType.parse("image/PNG"));
        return fileMap;
    }

    @Override
    public String getFileFormName() {
        return "uploadImage";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        DebugLog.debug(TAG, "onNetResponse:" + "response=" + response);
        // Every reply that reaches here is marked successful. Whether the upload actually worked
        // is decided later in onResult from the body's status and code.
        return new LoginBasicNetResult(true, response);
    }

    @Override
    public SuningNetResult onNetErrorResponse(int statusCode, String message) {
        DebugLog.debug(TAG, "onNetErrorResponse:;" + "statusCode=" + statusCode + ";message=" + message);
        // HTTP or network errors become a failed result with no data, which onResult reports with
        // the fixed network-failure message.
        return new LoginBasicNetResult(false);
    }

    @Override
    public void onResult(SuningFileTask task, SuningNetResult result) {
        // A null result and a body that Gson cannot parse both end in the same no-data message.
        if (result == null) {
            callback.onFailure("无数据返回");
        } else if (result.isSuccess()) {
            String content = result.getData().toString();
            if (returnRaw) {
                //返回原始数据
                callback.onSuccess(content);
                return;
            }
            Gson gson = new Gson();
            HealthHttpFileBean fileBean = null;
            try {
                // A Gson parse error is logged and leaves fileBean null, which falls into the
                // no-data branch below.
                fileBean = gson.fromJson(content, HealthHttpFileBean.class);
            } catch (Exception e) {
                DebugLog.error(TAG, "e = " + e);
            }
            if (fileBean == null) {
                callback.onFailure("无数据返回");
            } else {
                // Both fields must match exactly. For example, status "success" with any other
                // code still counts as a failure and forwards the bean's msg. On success null is
                // passed, so callers receive no body.
                if ("success".equals(fileBean.getStatus())
                        && "UPLOAD_CUSTHEAD_SUCCESS".equals(fileBean.getCode())) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(fileBean.getMsg());
                }
            }

        } else {
            callback.onFailure("网络请求失败");
        }
    }

}
