/*
 * Sends a label-loading request through a RobotFirstLoadTask and reports the outcome to the one
 * OnLoadLabelListener given at construction. Each call to post builds a new task, attaches the
 * shared result callback, tags the task with a chat page name and executes it. The callback then
 * narrows the generic SuningNetResult to RobotFirstLoadResult. The listener receives either the
 * typed result with true, or null with false.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.task.RobotFirstLoadTask;

/**
 * 售后-加载标签
 */
public class SaleAfterLoadLabelProcessor {
    private Context context;
    private OnLoadLabelListener listener;
    private static final String TAG = "SaleAfterLoadLabelProcessor";

    public interface OnLoadLabelListener {
        /**
         * 标签加载结果回调
         *
         * @param updateResult 请求结果
         * @param isSuccess    标记是否成功 true-成功 false-失败
         */
        void onResult(RobotFirstLoadResult updateResult, boolean isSuccess);
    }

    public SaleAfterLoadLabelProcessor(Context context, OnLoadLabelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 请求标签接口
     */
    public void post(String dispatchType, String email, String customerNum, String provider, String queryType) {
        RobotFirstLoadTask task = new RobotFirstLoadTask(context);
        task.setParams(dispatchType, email, customerNum, provider, queryType);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post" + " task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    /**
     * This callback is shared by every task this processor starts. A null result, a failed result,
     * or a successful result of any other class all count as failure, so the listener never gets a
     * non-null result paired with false.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess() || !(result instanceof RobotFirstLoadResult)) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // A null listener is allowed; the outcome is then only logged.
                if (listener !=null) {
                    listener.onResult(null, false);
                }
                return;
            }
            RobotFirstLoadResult updateResult = (RobotFirstLoadResult) result;
            if (listener !=null) {
                listener.onResult(updateResult, true);
            }
        }
    };
}
