/*
 * Runs the quit-group request and reports the outcome through OnYXQuitGroupListener. post rejects
 * empty ids, then configures a YXQuitGroupTask with the ids and the shared onResultListener, and
 * executes it. The callback reads mListener when the result arrives. A listener set after post but
 * before completion still receives it, and with none the result is ignored.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

/**
 * Description : 退出群组processor
 */

public class YXQuitGroupProcessor {

    private static final String TAG = "YXQuitGroupProcessor";
    private OnYXQuitGroupListener mListener;
    private Context context;

    public YXQuitGroupProcessor(Context context) {
        this.context = context;
    }

    /**
     * 请求退出群组
     */
    public void post(String sessionId, String groupId) {

        // Null or empty ids end the call silently, with no task and no callback.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId)) {
            return;
        }

        YXQuitGroupTask yxQueryGroupInfoTask = new YXQuitGroupTask(context);
        yxQueryGroupInfoTask.setParams(sessionId
                , groupId);
        yxQueryGroupInfoTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxQueryGroupInfoTask);
        yxQueryGroupInfoTask.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (mListener != null) {
                // A null result, which the task returns for a null or unparseable reply, becomes
                // failed(null).
                if (result == null) {
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    mListener.failed(null);
                } else {
                    if (!result.isSuccess()) {
                        CommonNetResult r = (CommonNetResult) result;
                        // On failure, the task stores the server's returnMsg string as the data.
                        String errorMsg = (String) r.getData();
                        mListener.failed(errorMsg);
                    } else {
                        CommonNetResult<Boolean> r = (CommonNetResult<Boolean>) result;
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + r.isSuccess());
                        // This branch runs only when isSuccess is true, so succeed always receives
                        // true. No data is read through the Boolean type of the cast.
                        mListener.succeed(r.isSuccess());
                    }
                }
            }
        }
    };

    public void setListener(OnYXQuitGroupListener listener) {
        mListener = listener;

    }

    public interface OnYXQuitGroupListener {
        void succeed(boolean isSuccess);

        void failed(String errorMessage);

    }
}
