/*
 * Runs the member-update check. post builds a fresh CheckGroupMemberUpdateTask for each call and
 * attaches one shared result listener. That listener passes the member info array to the single
 * registered callback only for a successful, non-null result; failures and errors produce no
 * callback.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

public class CheckGroupMemberUpdateProcessor {
    private static final String TAG = "CheckGroupMemberUpdateProcessor";
    private Context context;
    private CheckGroupMemberUpdateCallback mListener;

    public interface CheckGroupMemberUpdateCallback {
        /**
         * @param info String[0] 成员昵称; String[1] 成员头像; String[2] 成员群昵称
         */
        void onResult(String[] info);
    }

    public CheckGroupMemberUpdateProcessor(Context context) {
        this.context = context;
    }

    public void post(String groupId, String userId, String appCode) {
        CheckGroupMemberUpdateTask task = new CheckGroupMemberUpdateTask(context);
        task.setParams(groupId, userId, appCode);
        task.setOnResultListener(onResultListener);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (mListener != null) {
                // The task returns null for network errors, empty responses and parse failures.
                if (result != null) {
                    CommonNetResult commonNetResult = (CommonNetResult) result;
                    // A result that is not successful, meaning a returnCode other than Y, is
                    // dropped without a callback.
                    if (commonNetResult.isSuccess()) {
                        String[] info = (String[]) commonNetResult.getData();
                        if (mListener != null) {
                            mListener.onResult(info);
                        }
                    }
                } else {
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                }
            }
        }
    };

    /**
     * Holds one callback, and a later call replaces the earlier one. It is read when the response
     * arrives, so it must be set before then.
     */
    public void addRequestCallback(CheckGroupMemberUpdateCallback listener) {
        mListener = listener;
    }
}
