/*
 * Changes a group's do-not-disturb setting by building a fresh YXModifyGroupDisturbTask for each
 * call and relaying its result to an optional listener. post drops the call silently when any of
 * its three arguments is empty, so no task runs and no callback fires. The shared result listener
 * casts the result to CommonNetResult and passes either its data as the failure message or its
 * success flag to succeed. A null result becomes failed(null). The listener has to be set through
 * setListener before the result arrives, or the outcome is dropped.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

/**
 * 修改群免打扰处理类
 */
public class YXModifyGroupDisturbProcessor {


    private static final String TAG = "YXModifyGroupDisturbProcessor";
    private Context context;
    private OnXYModifyGroupDisturbListener mListener;

    public YXModifyGroupDisturbProcessor(Context context) {
        this.context = context;
    }

    public void post(String sessionId, String groupId, String disturb) {
        // TextUtils.isEmpty is true for both null and zero-length strings, so either one stops the
        // request here.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(disturb)) {
            return;
        }
        // A new task per call keeps the parameters of overlapping posts apart.
        final YXModifyGroupDisturbTask modifyGroupDisturbTask = new YXModifyGroupDisturbTask(context);
        modifyGroupDisturbTask.setParams(sessionId, groupId, disturb);
        modifyGroupDisturbTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + modifyGroupDisturbTask);
        modifyGroupDisturbTask.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (mListener != null) {
                if (result != null) {
                    // YXModifyGroupDisturbTask.onNetResponse returns only CommonNetResult or null,
                    // so the cast holds for results from that task.
                    CommonNetResult commonNetResult = (CommonNetResult) result;
                    if (!result.isSuccess()) {
                        // On this branch the data is the server's returnMsg string, or an empty
                        // string when the reply had none.
                        mListener.failed((String) commonNetResult.getData());
                    } else {
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + commonNetResult.isSuccess());
                        // On this branch the success flag is true, so succeed always receives true
                        // here.
                        mListener.succeed(commonNetResult.isSuccess());
                    }
                } else {
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    // The task returns null for a null response, a parse failure and a network
                    // error, so all three end up as failed(null).
                    mListener.failed(null);
                }
            }
        }
    };

    public void setListener(OnXYModifyGroupDisturbListener listener) {
        mListener = listener;
    }

    public interface OnXYModifyGroupDisturbListener {
        public void succeed(boolean isSuccess);

        public void failed(String msg);
    }

}
