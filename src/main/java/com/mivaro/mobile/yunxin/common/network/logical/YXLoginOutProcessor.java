/*
 * Sends a logout request for a user and maps the task result onto OnLogoutListener. post() creates
 * and runs a new YXLoginOutTask on each call, using the shared result handler, which calls
 * onSuccess when the result succeeds and onFailed in every other case.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.task.YXLoginOutTask;

/**
 * yxserver   登出业务
 */
public class YXLoginOutProcessor {
    private final static String TAG = "YXLoginOutProcessor";
    private Context context;

    public YXLoginOutProcessor(Context pContext, OnLogoutListener pListener) {
        this.context = pContext;
        this.listener = pListener;
    }

    private OnLogoutListener listener;
    /**
     * A null result and every unsuccessful result report the same code, 39321. The
     * CommonNetErrorResult branch differs only in logging the error detail. Nothing is reported
     * when no listener was given.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null) {
                    listener.onFailed(39321);
                }
            } else if (!result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is failed");
                if (result instanceof CommonNetErrorResult) {
                    CommonNetErrorResult errorResult = (CommonNetErrorResult) result;
                    SuningLog.w(TAG, "_fun#onResult:errorResult = " + errorResult);
                    if (listener != null) {
                        listener.onFailed(39321);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(39321);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }
    };

    /**
     * Each call builds a separate task, so repeated calls send repeated requests, and every one of
     * them reports to the same listener.
     */
    public void post(String userId, String snMonitorId) {
        YXLoginOutTask task = new YXLoginOutTask(context);
        task.setParams(userId, snMonitorId);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.execute();
    }


    /**
     * 回调接口
     */
    public interface OnLogoutListener {
        void onSuccess();

        /**
         * In every failure case that the handler above produces, the code passed here is 39321.
         */
        void onFailed(int resultCode);
    }
}
