/*
 * Fetches a subscription account's information and passes the outcome to a listener given at
 * construction. post starts a new network task with the session, channel and port values. The
 * shared result listener maps each task's result to onSuccess or onFailed. Unlike the contact
 * processors, nothing is stored locally, and a successful result is forwarded even when its data
 * is null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.network.task.GetSubscriptionInfoTask;

/**
 * 获取订阅号信息业务处理类
 */
public class GetSubscriptionInfoProcessor {
    private static final String TAG = "GetSubscriptionInfoProcessor";
    private Context context;

    /**
     * 获取订阅号处理类接口
     */
    public interface OnGetSubscriptionInfoListener {
        void onSuccess(SubscriptionEntity channelInfo);

        void onFailed();
    }

    /**
     * May be null; notifyListener then drops the outcome without any report.
     */
    private OnGetSubscriptionInfoListener listener;

    public GetSubscriptionInfoProcessor(Context context, OnGetSubscriptionInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null result and a result not flagged successful both count as failure, and no error detail
     * is passed on.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {

            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyListener(false, null);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + result.getData());
                // Cast directly to SubscriptionEntity; a successful result with null data reaches
                // onSuccess as null, so the listener must handle that.
                SubscriptionEntity subscriptionEntity = (SubscriptionEntity) result.getData();
                notifyListener(true, subscriptionEntity);
            }
        }
    };

    /**
     * 服务器请求
     *
     * @param sessionId   用户id
     * @param channelId   频道id
     * @param portOptions 端口编号
     */
    public void post(String sessionId, String channelId, int portOptions) {
        GetSubscriptionInfoTask task = new GetSubscriptionInfoTask(context);
        // portOptions is handed to the task unchanged; its accepted values are decided by the
        // task.
        task.setParams(sessionId, channelId, portOptions);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    /**
     * 通过监听器发送消息
     *
     * @param isSuccess   是否返回成功
     * @param channelInfo 返回订阅号信息
     */
    private void notifyListener(boolean isSuccess, SubscriptionEntity channelInfo) {
        // This guard lets a processor built with a null listener send requests without ever
        // calling back.
        if (null != listener) {
            if (isSuccess) {
                listener.onSuccess(channelInfo);
            } else {
                listener.onFailed();
            }
        }
    }
}
