/*
 * Uploads a new avatar image as a multipart file and reports the outcome through DoNetInterFace.
 * The image path comes from reqParams under headImg, both for the file list and for the
 * file-to-media-type map, and the form field name is uploadImage. onNetResponse and
 * onNetErrorResponse wrap the outcome in LoginBasicNetResult with a success flag. The task
 * registers itself as its own result listener, and onResult turns that result into getSuccess or
 * getFail.
 */
package com.mivaro.mobile.login.userinfo.task;

import com.google.gson.Gson;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningFileTask;
import com.mivaro.mobile.login.commonlib.utils.LogX;
import com.mivaro.mobile.login.httplib.DoNetInterFace;
import com.mivaro.mobile.login.httplib.LoginBasicNetResult;
import com.mivaro.mobile.login.userinfo.UserInfoConstants;
import com.mivaro.mobile.login.userinfo.mvp.model.bean.HealthHttpFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONObject;

public class UpdateHeadImgTask extends SuningFileTask implements SuningFileTask.OnResultListener {
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("Content-Type: multipart/form-data");
    private DoNetInterFace mDoNetInterFace;
    private static final String TAG = UpdateHeadImgTask.class.getSimpleName();

    /**
     * 更新用户头像信息
     */
    private Map<String, Object> reqParams;
    private boolean isFullBack = false; //是否要完整的返回串，包含 code msg 等所有属性

    /**
     * The caller's map is kept by reference and must hold the image path as a String under
     * headImg, or the casts below throw.
     */
    public UpdateHeadImgTask(Map<String, Object> params, DoNetInterFace doNetInterFace) {
        reqParams = params;
        mDoNetInterFace = doNetInterFace;
        // Registers this task so that onResult receives the finished result.
        setOnResultListener(this);
    }

    @Override
    public String getUrl() {
        return UserInfoConstants.URL_UPLOAD_CUSTHEAD;
    }

    @Override
    public List<File> getPostFileList() {
        List<File> fileList = new ArrayList<File>();
        // Exactly one file is sent, so the size logged below is 1.
        String fileArray = (String) reqParams.get("headImg");
        fileList.add(new File(fileArray));

        LogUtils.debug("file list size =" + fileList.size());
        return fileList;
    }

    @Override
    public Map<File, MediaType> getFileMap() {
        HashMap<File, MediaType> fileMap = new HashMap<>();
        File file = new File((String) reqParams.get("headImg"));
        // A missing file is only logged; it is still added to the map with type image/PNG.
        if (!file.exists()) {
            LogUtils.error("file not exist!");
        }
        fileMap.put(file, MediaType.parse("image/PNG"));
        return fileMap;
    }

    @Override
    public List<NameValuePair> getPostTextList() {
        return null;
    }


    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        LogX.d(TAG, "onNetResponse:response=" + response);
        // Wraps the raw JSON with a true flag, which onResult reads back through isSuccess.
        return new LoginBasicNetResult(true, response);
    }

    @Override
    public SuningNetResult onNetErrorResponse(int statusCode, String s) {
        LogX.d(TAG, "onNetErrorResponse:;statusCode=" + statusCode + ";message=" + s);
        // A false flag with no data, which onResult reports as a network failure.
        return new LoginBasicNetResult(false);
    }

    @Override
    public void onResult(SuningFileTask suningFileTask, SuningNetResult suningNetResult) {
        // A null result is reported as failure before any parsing.
        if (suningNetResult == null) {
            mDoNetInterFace.getFail("无数据返回");
            return;
        }
        Gson gson = new Gson();
        if (suningNetResult.isSuccess()) {
            // The data is turned back into text so that Gson can parse it, unless isFullBack asks
            // for the raw string.
            String apiMsg = suningNetResult.getData().toString();
            if (isFullBack) {
                mDoNetInterFace.getSuccess(apiMsg);
                return;
            }
            HealthHttpFileBean baseBean = null;
            try {
                baseBean = gson.fromJson(apiMsg, HealthHttpFileBean.class);
            } catch (Exception e) {
                LogX.e(TAG, "e = " + e);
            }
            if (baseBean == null) {
                mDoNetInterFace.getFail("无数据返回");
                return;
            }

            // Both status "success" and code UPLOAD_CUSTHEAD_SUCCESS are required; for example,
            // status success with any other code goes to getFail with the server's msg.
            if ("success".equals(baseBean.getStatus()) && "UPLOAD_CUSTHEAD_SUCCESS".equals(baseBean.getCode())) {
                // Success carries no payload.
                mDoNetInterFace.getSuccess(null);
            } else {
                mDoNetInterFace.getFail(baseBean.getMsg());
            }
        } else {
            mDoNetInterFace.getFail("网络请求失败");
        }

    }

    @Override
    public String getFileFormName() {
        return "uploadImage";
    }

}
