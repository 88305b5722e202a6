/*
 * Changes the caller's nickname within a group by running a fresh YXModifyNickNameInGroupTask for
 * each post and relaying its result to an optional listener. post returns early and logs when the
 * session id, group id or nickname is empty, so no request is made and no callback fires. The
 * result listener casts the result to CommonNetResult and calls failed with its data, succeed with
 * its success flag, or failed(null) for a null result. setListener has to be called before the
 * result arrives for the outcome to be delivered.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

/**
 * 云信修改群内昵称处理类
 */
public class YXModifyNickNameInGroupProcessor {

    /**
     * Log lines from this class appear under this tag.
     */
    private static final String TAG = "YXQueryAllGroupMemberProcessor";
    private Context context;
    private OnXYModifyNickNameInGroupListener mListener;

    public YXModifyNickNameInGroupProcessor(Context context) {
        this.context = context;
    }

    public void post(String sessionId, String groupId, String nickName) {
        // Any one empty or null argument is enough to skip the request.
        if (TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(groupId)
                || TextUtils.isEmpty(nickName)) {
            // the session id is a credential, so only whether it is empty is logged
            SuningLog.i(TAG, "_fun#post:sessionId empty = " + TextUtils.isEmpty(sessionId) + "groupId=" + groupId + "nickname=" + nickName);
            return;
        }
        // A new task per call keeps concurrent nickname changes from sharing parameters.
        final YXModifyNickNameInGroupTask yXQueryNickNameInGroupTask = new YXModifyNickNameInGroupTask(context);
        yXQueryNickNameInGroupTask.setParams(sessionId, groupId, nickName);
        yXQueryNickNameInGroupTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yXQueryNickNameInGroupTask);
        yXQueryNickNameInGroupTask.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (mListener != null) {
                if (result != null) {
                    // The cast requires the task to deliver a CommonNetResult; any other non-null
                    // result type throws ClassCastException here.
                    CommonNetResult commonNetResult = (CommonNetResult) result;
                    if (!result.isSuccess()) {
                        // The data is cast to String, so a failed result has to carry a String or
                        // null as its data.
                        mListener.failed((String) commonNetResult.getData());
                    } else {
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + commonNetResult.isSuccess());
                        // This branch runs only when isSuccess() is true, so succeed receives
                        // true.
                        mListener.succeed(commonNetResult.isSuccess());
                    }
                } else {
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    // A null result gives no server message, so the listener gets null.
                    mListener.failed(null);
                }
            }
        }
    };

    /**
     * The listener is not cleared after a result, so one listener receives the outcomes of every
     * later post.
     */
    public void setListener(OnXYModifyNickNameInGroupListener listener) {
        mListener = listener;
    }

    public interface OnXYModifyNickNameInGroupListener {
        void succeed(boolean isSuccess);

        void failed(String msg);
    }
}
