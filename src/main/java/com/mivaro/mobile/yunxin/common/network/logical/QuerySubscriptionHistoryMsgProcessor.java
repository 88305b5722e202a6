/*
 * Loads a page of subscription history messages and reports the outcome to a caller's Handler as
 * an Android Message. post configures a QuerySubscriptionHistoryMsgTask with app code, page number
 * and page size, then executes it. The shared listener receives the result and calls notifyResult
 * with either the success or the failed code. On success the message carries the result data as a
 * list of PushMsgEntity; on failure its obj is null.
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
import com.mivaro.mobile.yunxin.common.network.task.QuerySubscriptionHistoryMsgTask;

import java.util.List;

/**
 * 订阅消息
 */

public class QuerySubscriptionHistoryMsgProcessor {
    private static final String TAG = "QuerySubscriptionHistoryMsgProcessor";
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                SuningLog.w(TAG,
                        "_fun#onResult:result success , result = " + suningNetResult.getData());
                // The cast is unchecked, so the element types are not verified here; a mismatch
                // shows up only where the handler reads the list.
                List<PushMsgEntity> tempList = (List<PushMsgEntity>) suningNetResult.getData();
                notifyResult(MessageConstant.MSG_QUERY_SUBSCRIPTION_HISTORY_MSG_SUCCSS, tempList);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_QUERY_SUBSCRIPTION_HISTORY_MSG_FAILED, null);
            }
        }
    };
    private Handler handler;
    private Context context;

    public QuerySubscriptionHistoryMsgProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(String appCode, int pageNUm, String pageSize) {
        // Each call builds a new task, so several pages can be requested one after another, each
        // reporting through the same listener.
        QuerySubscriptionHistoryMsgTask task = new QuerySubscriptionHistoryMsgTask(context);
        task.setPamars(appCode, pageNUm, pageSize);

        SuningLog.i(TAG, "_fun#post:task = " + task);

        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }
    /**
     * The code and list are wrapped in a new Message; with no handler the result is dropped
     * without any log.
     */
    private void notifyResult(int what, List<PushMsgEntity> clist) {

        if (handler != null) {
            Message message = new Message();
            message.what = what;
            message.obj = clist;
            handler.sendMessage(message);
        }
    }
}
