/*
 * Sends an admin request that removes one member from a group and reports the outcome to a single
 * listener. post checks its three ids, configures a YXQuitGroupByAdminTask with them and runs it.
 * The task's result reaches onResultListener, which calls succeed or failed on whatever listener
 * is set when the response arrives.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

/**
 * 群管理员移除群成员 processor
 */
public class YXQuitGroupByAdminProcessor {

    private static final String TAG = "YXQuitGroupProcessor";
    private Context context;
    private OnYXQuitGroupByAdminListener mListener;

    public YXQuitGroupByAdminProcessor(Context context) {
        this.context = context;
    }

    public void post(String sessionId, String groupId, String groupMemberId) {

        // An empty or null id sends nothing and calls no listener method, so bad input produces no
        // failure callback.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupMemberId)) {
            return;
        }

        YXQuitGroupByAdminTask yxQueryGroupInfoTask = new YXQuitGroupByAdminTask(context);
        yxQueryGroupInfoTask.setParams(sessionId, groupId, groupMemberId);
        yxQueryGroupInfoTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxQueryGroupInfoTask);
        yxQueryGroupInfoTask.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (mListener != null) {
                //筛选数据类型
                if (result != null) {
                    // succeed always receives true here, because this branch runs only when the
                    // result reports success and the flag is read from that same object.
                    if (result.isSuccess()) {
                        CommonNetResult commonNetResult = (CommonNetResult) result;
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + commonNetResult.isSuccess());
                        mListener.succeed(commonNetResult.isSuccess());
                    } else {
                        CommonNetResult commonNetResult = (CommonNetResult) result;
                        // The failure data is the server's returnMsg string, as set by the task.
                        mListener.failed((String) commonNetResult.getData());
                    }
                } else {
                    // The task returns null for a missing or unparsable response and for a network
                    // error, so all of those reach failed(null).
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    mListener.failed(null);
                }
            }
        }
    };

    public void setListener(OnYXQuitGroupByAdminListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 移除群成员结果回调
     */
    public interface OnYXQuitGroupByAdminListener {
        void succeed(boolean isSuccess);

        void failed(String result);
    }
}
