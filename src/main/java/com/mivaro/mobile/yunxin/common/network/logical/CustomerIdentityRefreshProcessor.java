/*
 * Refreshes the identity session for a platform and session ID and reports back through a callback
 * interface instead of a Handler. post starts the task; onResultListener calls onSuccess with the
 * returned SessionInfoEntity, or onFailed with code 39321 for each failure case: null result, a
 * CommonNetErrorResult, or any other failed result. The listener may be null, in which case
 * outcomes are only logged.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SessionInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.task.CustomerIdentityRefreshTask;

/**
 * 用户身份识别刷新处理类
 */
public class CustomerIdentityRefreshProcessor {
    private static final String TAG = "CustomerIdentityRefreshProcessor";
    private Context context;
    private OnCustomerIdentityRefreshListener listener;

    public CustomerIdentityRefreshProcessor(Context context, OnCustomerIdentityRefreshListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(String platformBelong, String sessionId) {
        CustomerIdentityRefreshTask task = new CustomerIdentityRefreshTask(context);
        task.setParams(platformBelong, sessionId);
        //设置返回结果的监听
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        //执行数据请求
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult == null) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null) {
                    listener.onFailed(39321);
                }
                return;
            }
            if (!suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is failed");
                // An error result is logged with its details, but the listener receives the same
                // code as every other failure and never sees the error object.
                if (suningNetResult instanceof CommonNetErrorResult) {
                    CommonNetErrorResult errorResult = (CommonNetErrorResult) suningNetResult;
                    SuningLog.w(TAG, "_fun#onResult:errorResult = " + errorResult);
                    if (listener != null) {
                        listener.onFailed(39321);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(39321);
                    }
                }
                return;
            }
            // The entity may be null if the server returned no data; onSuccess is still called,
            // with null.
            SessionInfoEntity entity = (SessionInfoEntity) suningNetResult.getData();
            SuningLog.i(TAG, "_fun#onResult:result success ,entity =  " + entity);
            if (listener != null) {
                listener.onSuccess(entity);
            }
        }
    };

    /**
     * Callers must handle a null entity in onSuccess, and onFailed gives them only an int code.
     */
    public interface OnCustomerIdentityRefreshListener {
        void onSuccess(SessionInfoEntity entity);

        void onFailed(int errCode);
    }
}
