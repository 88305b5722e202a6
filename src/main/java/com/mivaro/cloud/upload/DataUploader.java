/*
 * Sends a map of values as the body of a POST request to the given URL with a 3-second timeout.
 * The caller gets no result back: the reply on success and the error type on failure are only
 * written to the debug log.
 */
package com.mivaro.cloud.upload;

import android.content.Context;

import com.mivaro.aiheadset.net.PostApiTask;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.Map;

import org.json.JSONObject;

/**
 * 上报接口
 */
public class DataUploader {

    public static void upload(final Context mContext, final String uploadUrl,
                              Map<String, Object> datas) {

        PostApiTask postApiTask = new PostApiTask(mContext, uploadUrl);
        postApiTask.setMethod("post");
        postApiTask.setTimeoutMs(3000);
        // datas is sent as the request body rather than as query params, to match the post method
        // set above.
        postApiTask.setBody(datas);
        postApiTask.setListener(new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtils.debug("12345678  upLoadData   " + response.toString());
            }

            @Override
            public void onError(SuningNetError error) {
                LogUtils.debug("12345678  upLoadDataError  " + error.errorType);
            }
        });
        postApiTask.execute();
    }
}
