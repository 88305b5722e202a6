/*
 * Requests session authentication through a SessionAuthTask and turns the answer into Android
 * Handler messages. Each call to get starts one task, and the shared callback sorts the result
 * into three cases. It posts MSG_SESSION_AUTH_SUCCESS carrying a SessionInfoEntity, or
 * MSG_SESSION_AUTH_FAILED carrying either a CommonNetErrorResult or no object at all. The
 * receiving Handler tells the cases apart by msg.what and by the type of msg.obj.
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
import com.mivaro.mobile.yunxin.common.network.task.SessionAuthTask;

/**
 * 鉴权
 */
public class SessionAuthProcessor {
    private Context context;
    /**
     * May be null; every outcome is then silently dropped.
     */
    private Handler handler;
    private static final String TAG = "SessionAuthProcessor";

    public SessionAuthProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 云信鉴权
     *
     * @param isNewSession 是否该次请求新建一个会话 true-是 false-否
     */
    public void get(boolean isNewSession) {
        SessionAuthTask task = new SessionAuthTask(context);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        // Passed to the task unchanged; true asks for a new session on this request.
        task.setParams(isNewSession);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null ) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_SESSION_AUTH_FAILED,null);
                return;
            }

            if (!result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is failed");
                // Only a failing CommonNetErrorResult carries detail to the Handler. Any other
                // failing result becomes an empty failure message, the same as a null result.
                if (result instanceof CommonNetErrorResult) {
                    CommonNetErrorResult errorResult = (CommonNetErrorResult) result;
                    SuningLog.w(TAG, "_fun#onResult:errorResult = " + errorResult);
                    notifyErrorResult(MessageConstant.MSG_SESSION_AUTH_FAILED,errorResult);
                }else {
                    notifyResult(MessageConstant.MSG_SESSION_AUTH_FAILED,null);
                }
                return;
            }

            // A successful result is expected to carry a SessionInfoEntity as its data.
            SessionInfoEntity entity = (SessionInfoEntity) result.getData();
            SuningLog.i(TAG, "_fun#onResult:result success ,entity =  " + entity);

            notifyResult(MessageConstant.MSG_SESSION_AUTH_SUCCESS, entity);
        }
    };

    /**
     * Sends msgType with the entity as obj, or an empty message when the entity is null. A success
     * whose data is null therefore arrives without obj.
     */
    private void notifyResult(int msgType, SessionInfoEntity entity) {
        if (handler == null) {
            return;
        }

        if (entity != null) {
            Message msg = new Message();
            msg.what = msgType;
            msg.obj = entity;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(msgType);
        }
    }

    /**
     * Works like notifyResult but for error results. The callback only calls it with a cast,
     * non-null result, so in practice the message always carries obj.
     */
    private void notifyErrorResult(int msgType, CommonNetErrorResult errorResult) {
        if (handler == null) {
            return;
        }

        if (errorResult != null) {
            Message msg = new Message();
            msg.what = msgType;
            msg.obj = errorResult;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(msgType);
        }
    }
}
