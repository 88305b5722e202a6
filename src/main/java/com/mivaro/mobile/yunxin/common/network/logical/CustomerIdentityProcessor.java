/*
 * Requests a session identity for a customer from platform, component, member and visit URL
 * values, and reports the session or the error to a Handler. post starts the task;
 * onResultListener splits the result into three cases and routes them through notifyResult or
 * notifyErrorResult, which both use the MSG_SESSION_AUTH_FAILED and MSG_SESSION_AUTH_SUCCESS
 * codes. A failure message may carry a CommonNetErrorResult or nothing, and a success message a
 * SessionInfoEntity or nothing, so the receiver must check obj for both type and null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SessionInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.task.CustomerIdentityTask;

/**
 * 用户身份识别处理类
 */
public class CustomerIdentityProcessor {
    private static final String TAG = "CustomerIdentityProcessor";
    private Context context;
    private Handler handler;

    public CustomerIdentityProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(String platformBelong, String componentID, String memberID, String visitUrl) {
        CustomerIdentityTask task = new CustomerIdentityTask(context);
        task.setParams(platformBelong, componentID, memberID, visitUrl);
        //设置返回结果的监听
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        //执行数据请求
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            // A missing result is reported as an auth failure with an empty message.
            if (suningNetResult == null) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                //用户身份识别信息为空
                notifyResult(MessageConstant.MSG_SESSION_AUTH_FAILED, null);
                return;
            }
            if (!suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is failed");
                // Only a CommonNetErrorResult is passed on as the message object, so the receiver
                // can read its error details; any other failed result type gives an empty failure
                // message.
                if (suningNetResult instanceof CommonNetErrorResult) {
                    CommonNetErrorResult errorResult = (CommonNetErrorResult) suningNetResult;
                    SuningLog.w(TAG, "_fun#onResult:errorResult = " + errorResult);
                    notifyErrorResult(MessageConstant.MSG_SESSION_AUTH_FAILED, errorResult);
                } else {
                    notifyResult(MessageConstant.MSG_SESSION_AUTH_FAILED, null);
                }
                return;
            }
            // Success with null data still sends MSG_SESSION_AUTH_SUCCESS, but as an empty message
            // through notifyResult.
            SessionInfoEntity entity = (SessionInfoEntity) suningNetResult.getData();
            SuningLog.i(TAG, "_fun#onResult:result success ,entity =  " + entity);
            notifyResult(MessageConstant.MSG_SESSION_AUTH_SUCCESS, entity);
        }
    };

    private void notifyResult(int action, SessionInfoEntity entity) {
        if (handler == null) {
            return;
        }
        if (entity != null) {
            Message message = new Message();
            message.what = action;
            message.obj = entity;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(action);
        }
    }

    /**
     * Mirrors notifyResult for error payloads: a non-null error becomes message.obj, and null
     * yields an empty message under the same code.
     */
    private void notifyErrorResult(int action, CommonNetErrorResult result) {
        if (handler == null) {
            return;
        }
        if (result != null) {
            Message message = new Message();
            message.what = action;
            message.obj = result;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(action);
        }
    }
}
