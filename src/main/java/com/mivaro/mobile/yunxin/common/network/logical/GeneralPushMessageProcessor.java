/*
 * Fetches the list of push messages for a business name and delivers it to a Handler or to a
 * callback listener, depending on which constructor was used. post builds and starts the task
 * inside a try block and records any Throwable through LogStatisticsUtils instead of letting it
 * propagate. onResultListener sends each outcome to both notifyResult and notifyListener; each
 * does nothing when its target is null, so only the configured target reacts.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.GeneralPushMessageTask;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.List;

/**
 * 推送消息处理类
 */
public class GeneralPushMessageProcessor {
    private static final String TAG = "GeneralPushMessageProcessor";
    private Context context;
    private Handler handler;
    /**
     * Set only by the listener constructor; the Handler constructor leaves it null, and the
     * listener constructor leaves handler null.
     */
    private OnGeneralPushMessageProcessorListener listener;

    public GeneralPushMessageProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public GeneralPushMessageProcessor(Context context, OnGeneralPushMessageProcessorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(String businessName) {
        try {
            GeneralPushMessageTask task = new GeneralPushMessageTask(context);
            task.setParams(businessName);
            //设置返回结果的监听
            task.setOnResultListener(onResultListener);
            SuningLog.i(TAG, "_fun#post:task = " + task);
            task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
            task.execute();
        } catch (Throwable throwable) {
            // Errors thrown while building or starting the task are recorded with a fixed log code
            // and the error text; the caller gets neither a message nor onFailed in that case.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "apppushall", "",
                    LogStatisticsUtils.getLogCode("appyxlocaldb", "2100020"), "异常:" + throwable);
        }
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult result = (CommonNetResult) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , generalPushMessage : " + result.getData());
                // Unchecked cast: the data is assumed to be a list of PushMsgEntity; a null list
                // on success reaches the Handler as an empty success message but reaches onSuccess
                // as null.
                List<PushMsgEntity> generalPushMessage = (List<PushMsgEntity>) result.getData();
                notifyResult(MessageConstant.MSG_GENERAL_PUSH_MESSAGE_SUCCESS, generalPushMessage);
                notifyListener(true, generalPushMessage);
                return;
            }
            SuningLog.w(TAG, "_fun#onResult:result is empty");
            notifyResult(MessageConstant.MSG_GENERAL_PUSH_MESSAGE_FAILED, null);
            notifyListener(false, null);
        }
    };

    /**
     * Listener path: success passes the list on unchanged, and failure calls onFailed with no
     * details.
     */
    private void notifyListener(boolean success, List<PushMsgEntity> list) {
        if (listener != null) {
            if (success) {
                listener.onSuccess(list);
            } else {
                listener.onFailed();
            }
        }
    }

    /**
     * Handler path: a non-null list goes in obj, and null sends only the what code, both on
     * success and on failure.
     */
    private void notifyResult(int what, List<PushMsgEntity> entity) {
        if (null == handler) {
            return;
        }
        if (entity != null) {
            Message message = new Message();
            message.what = what;
            message.obj = entity;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(what);
        }

    }

    /**
     * 获取所有消息列表的监听
     */
    public interface OnGeneralPushMessageProcessorListener {
        /**
         * 请求成功
         *
         * @param msgList
         */
        void onSuccess(List<PushMsgEntity> msgList);

        /**
         * 请求失败
         */
        void onFailed();
    }
}
