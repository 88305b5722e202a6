/*
 * Sends a request that sets whether a group member is forbidden to talk, and reports the outcome
 * to one listener. post does nothing when any of its five arguments is empty, so the listener gets
 * no call in that case. Otherwise a new YXForbiddenTalkUserTask carries the values, and the shared
 * result listener maps the task's result to succeed or failed.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

public class YXForbiddenTalkUserProcessor {

    private final static String TAG = "YXForbiddenTalkUserProcessor";
    private Context context;

    public YXForbiddenTalkUserProcessor(Context context) {
        this.context = context;
    }

    public void post(String sessionId, String groupId,
                     String groupMemberId, String isForbiddenTalk, String appCode) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId)
                || TextUtils.isEmpty(groupMemberId) || TextUtils.isEmpty(isForbiddenTalk)
                || TextUtils.isEmpty(appCode)) {
            return;
        }
        YXForbiddenTalkUserTask yxQueryGroupInfoTask = new YXForbiddenTalkUserTask(context);
        yxQueryGroupInfoTask.setParams(sessionId, groupId, groupMemberId, isForbiddenTalk, appCode);
        yxQueryGroupInfoTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxQueryGroupInfoTask);
        yxQueryGroupInfoTask.execute();
    }


    public interface OnYXForbiddenTalkUserListener {
        void succeed(boolean isFT);
        void failed(String msg);
    }

    private OnYXForbiddenTalkUserListener mListener;

    public void setListener(OnYXForbiddenTalkUserListener listener) {
        mListener = listener;
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Without a listener the result is discarded.
            if (mListener != null) {
                if (result != null) {
                    CommonNetResult commonNetResult = (CommonNetResult) result;
                    if (!result.isSuccess()) {
                        // On failure the data is the server's returnMsg string, which may be
                        // empty.
                        mListener.failed((String) commonNetResult.getData());
                    } else {
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + commonNetResult.isSuccess());
                        // isSuccess is true in this branch, so succeed always receives true.
                        mListener.succeed(commonNetResult.isSuccess());
                    }
                } else {
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    // Null covers network errors, an empty response and parse failures, so failed
                    // gets no message.
                    mListener.failed(null);
                }
            }
        }
    };

}
