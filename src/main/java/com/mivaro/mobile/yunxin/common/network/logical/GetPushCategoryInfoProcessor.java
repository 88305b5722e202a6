/*
 * Requests push category info for a session and app version. The result goes to either a Handler
 * or an OnGetPushCategoryInfoListener, depending on which constructor built the object. Each
 * outcome calls both notifiers, and whichever target is null is skipped. Success sends
 * MSG_GET_PUSH_USERINFO_SUCCESS and calls onSuccess. Failure sends MSG_GET_PUSH_USERINFO_FAILED
 * and calls onFailed.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.GetPushCategoryInfoTask;

public class GetPushCategoryInfoProcessor {
    private static final String TAG = "GetPushCategoryInfoProcessor";

    private Context context;
    /**
     * Each constructor sets only one of handler and listener; the other stays null, so only one
     * notifier ever delivers.
     */
    private Handler handler;
    private OnGetPushCategoryInfoListener listener;

    public GetPushCategoryInfoProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public GetPushCategoryInfoProcessor(Context context, OnGetPushCategoryInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * isNotToCache is handed to the task's constructor; how it affects caching is decided by the
     * task.
     */
    public void post(String sessionId, String appVersion, boolean isNotToCache) {
        GetPushCategoryInfoTask task = new GetPushCategoryInfoTask(context, isNotToCache);
        task.setOnResultListener(onResultListener);
        task.setParams(sessionId, appVersion);
        SuningLog.i(TAG , "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.SessiongsFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if(suningNetResult != null && suningNetResult.isSuccess()){
                CommonNetResult result = (CommonNetResult) suningNetResult;
                PushCategoryInfoEntity entity = (PushCategoryInfoEntity) result.getData();
                SuningLog.i(TAG, "_fun#onResult:result success , push category info : "+ result.getData() );
                // A successful response with null data still counts as success: the handler gets
                // an empty success message and onSuccess receives null.
                notifyResult(MessageConstant.MSG_GET_PUSH_USERINFO_SUCCESS, entity);
                notifyListener(true, entity);
                return;
            }

            SuningLog.w(TAG, "_fun#onResult:result is empty");
            notifyResult(MessageConstant.MSG_GET_PUSH_USERINFO_FAILED, null);
            notifyListener(false, null);
        }
    };

    /**
     * With an entity, the message carries both code and entity; without one, only the code is sent
     * as an empty message.
     */
    private void notifyResult(int error, PushCategoryInfoEntity entity) {
        if (handler != null) {
            if (entity != null) {
                Message message = new Message();
                message.what = error;
                message.obj = entity;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(error);
            }
        }
    }

    private void notifyListener(boolean ret, PushCategoryInfoEntity entity) {
        if (listener != null) {
            if (ret)
                listener.onSuccess(entity);
            else
                listener.onFailed();
        }
    }

    /**
     * onFailed carries no detail, so callers cannot tell a network failure from a successful
     * response without usable data.
     */
    public interface OnGetPushCategoryInfoListener {
        void onSuccess(PushCategoryInfoEntity entity);

        void onFailed();
    }

}
