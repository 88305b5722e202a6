/*
 * Fetches the first batch of pushed messages for one subscription and reports them together with
 * that subscription. The subscription entity given at construction comes back in both callbacks,
 * so a caller that runs one processor per subscription can match each result to its subscription.
 * post sends the identity and fragment values to a new task. The callback maps a null or failed
 * result to onFailed, and a success to onSuccess with the data cast to a list of message entities.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.network.task.QueryFirstSubscriptionMsgTask;

import java.util.List;

public class QueryFirstSubscriptionMsgProcessor {
    private static final String TAG = QueryFirstSubscriptionMsgProcessor.class.getSimpleName();

    private Context context;
    private OnQueryFirstSubscriptionMsgListener listener;
    /**
     * Not sent with the request; it is only handed back to the listener.
     */
    private SubscriptionEntity querySubscriptionInfo;

    public QueryFirstSubscriptionMsgProcessor(Context context, OnQueryFirstSubscriptionMsgListener listener, SubscriptionEntity querySubscriptionInfo) {
        this.context = context;
        this.listener = listener;
        this.querySubscriptionInfo = querySubscriptionInfo;
    }

    public interface OnQueryFirstSubscriptionMsgListener {
        void onSuccess(SubscriptionEntity querySubscriptionInfo, List<PushMsgEntity> entityList);

        void onFailed(SubscriptionEntity querySubscriptionInfo);
    }

    /**
     * Both arguments are passed to the task as given; their meaning is set by the task.
     */
    public void post(String identity, int fragment) {
        QueryFirstSubscriptionMsgTask task = new QueryFirstSubscriptionMsgTask(context);
        task.setParams(identity, fragment);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(resultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {

        // The suppression covers the list cast below, which checks only that the data is a List
        // and not its element types.
        @SuppressWarnings("unchecked")
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            List<PushMsgEntity> entityList;
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyListener(false, querySubscriptionInfo, null);
                return;
            }
            SuningLog.w(TAG, "_fun#onResult:result success , result = "
                    + result.getData());
            // Reads the data straight from the base result type, with no cast to a specific result
            // class.
            entityList = (List<PushMsgEntity>) result.getData();
            notifyListener(true, querySubscriptionInfo, entityList);
        }

    };

    /**
     * Does nothing without a listener. On failure only the subscription is passed back, with no
     * entity list.
     */
    private void notifyListener(boolean isSuccess, SubscriptionEntity querySubscriptionInfo, List<PushMsgEntity> entity) {
        if (listener != null) {
            if (isSuccess) {
                listener.onSuccess(querySubscriptionInfo, entity);
            } else {
                listener.onFailed(querySubscriptionInfo);
            }
        }
    }
}
