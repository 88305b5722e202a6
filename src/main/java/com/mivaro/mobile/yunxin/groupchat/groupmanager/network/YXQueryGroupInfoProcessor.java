/*
 * Runs the group-management info request and turns its outcome into one of two listener callbacks.
 * post checks the ids, configures a new YXQueryGroupInfoTask with them and the shared
 * onResultListener, and executes it. When the task finishes, onResultListener reads mListener at
 * that moment. It then calls succeed with the parsed GroupManagerInfoEntity, or failed with a
 * message or null. setListener therefore works before or after post, as long as it runs before the
 * result arrives. With no listener, the result is dropped.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;

/**
 * Description :获取群管理页面数据processor
 */

public class YXQueryGroupInfoProcessor {

    private static final String TAG = "XYQueryGroupInfoProcessor";
    private OnXYQueryGroupInfoListener mListener;
    private Context context;

    public YXQueryGroupInfoProcessor(Context context) {
        this.context = context;
    }

    /**
     * 请求群管理页面数据
     */
    public void post(String sessionId, String groupId) {

        // Null or empty ids end the call silently: no task runs and no callback fires.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId)) {
            return;
        }

        YXQueryGroupInfoTask yxQueryGroupInfoTask = new YXQueryGroupInfoTask(context);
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
                if (result == null) {
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    mListener.failed(null);
                } else {
                    // The cast assumes every non-null result is a CommonNetResult. On failure its
                    // data is read as a String message, and on success as the entity.
                    CommonNetResult returnResult = (CommonNetResult) result;
                    if (!result.isSuccess()) {
                        String errorMsg = (String) returnResult.getData();
                        mListener.failed(errorMsg);
                    } else {
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + returnResult.getData());
                        mListener.succeed((GroupManagerInfoEntity) returnResult.getData());
                    }
                }
            }
        }
    };

    public void setListener(OnXYQueryGroupInfoListener listener) {
        mListener = listener;

    }

    public interface OnXYQueryGroupInfoListener {
        void succeed(GroupManagerInfoEntity info);

        void failed(String errorMessage);

    }
}
