/*
 * Changes a group's introduction through YXModifyGroupIntroduceTask and reports the outcome to the
 * listener passed to the constructor. Unlike the do-not-disturb processor, post takes only the
 * group id and the introduction, and reads the session id itself from ConnectionManager. Only the
 * group id is required. The result handling is the same: a failed CommonNetResult passes its
 * returnMsg to failed, a successful one passes its flag to succeed, and null becomes failed(null).
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;

/***
 * 修改群介绍处理类
 */
public class YXModifyGroupIntroduceProcessor {

    private static final String TAG = "YXModifyGroupIntroduceProcessor";
    private Context context;
    private OnModifyGroupIntroduceListener mListener;

    public YXModifyGroupIntroduceProcessor(Context context, OnModifyGroupIntroduceListener listener) {
        this.context = context;
        mListener = listener;
    }

    public void post(String groupId, String groupIntro) {
        // Only the group id is checked; an empty or null introduction is still sent, as an empty
        // string.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // A fresh task per post keeps each request's parameters separate.
        final YXModifyGroupIntroduceTask modifyGroupIntroduceTask = new YXModifyGroupIntroduceTask(context);
        // If the session id is null, setParams stores nothing and the task still executes with
        // unset fields.
        modifyGroupIntroduceTask.setParams(ConnectionManager.getInstance().getSessionId(), groupId, groupIntro);
        modifyGroupIntroduceTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:modifyGroupIntroduceTask = " + modifyGroupIntroduceTask);
        modifyGroupIntroduceTask.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (mListener != null) {
                if (result != null) {
                    if (!result.isSuccess()) {
                        CommonNetResult commonNetResult = (CommonNetResult) result;
                        // The data here is the server's returnMsg string, or an empty string when
                        // the reply had none.
                        mListener.failed((String) commonNetResult.getData());
                    } else {
                        CommonNetResult commonNetResult = (CommonNetResult) result;
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + commonNetResult.isSuccess());
                        // This branch is reached only when isSuccess() is true, so succeed
                        // receives true.
                        mListener.succeed(commonNetResult.isSuccess());
                    }
                } else {
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    // The task returns null on a null response, a parse failure or a network
                    // error, and all of these arrive here.
                    mListener.failed(null);
                }
            }
        }
    };

    public interface OnModifyGroupIntroduceListener {
        public void succeed(boolean isSuccess);

        public void failed(String message);
    }

}
