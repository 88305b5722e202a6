/*
 * Cancels a subscription on the server and, once that succeeds, clears its local data before
 * telling a Handler. post stores the entity in cancelSubscription, then starts a task with it and
 * a policy id. For a successful result the listener starts a new thread running
 * CancelSubscriptionRunnable. That runnable dismisses notifications for unread push messages of
 * the subscription, deletes its push messages and its subscription record from the database, and
 * only then sends the success code. A failed request sends the failure code and leaves local data
 * untouched.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.task.CancelSubscriptionTask;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;

import java.util.List;

public class CancelSubscriptionProcessor {
    private static final String TAG = "CancelSubscriptionProcessor";

    private Context context;
    private Handler handler;
    /**
     * Written by post and read by the listener when a result arrives. A second post before the
     * first result replaces it, so the runnable gets whichever entity was stored last.
     */
    private SubscriptionEntity cancelSubscription;
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_CANCEL_SUBSCRIPTION_FAILED, null);
            } else {
                // Database and notification work runs on a newly created thread rather than in
                // this callback. The runnable sends its own success or failure message.
                new Thread(new CancelSubscriptionRunnable(context, cancelSubscription, handler)).start();
            }
        }
    };

    public CancelSubscriptionProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(SubscriptionEntity category, String policyId) {
        cancelSubscription = category;
        CancelSubscriptionTask cancelSubscriptionTask = new CancelSubscriptionTask(context);
        cancelSubscriptionTask.setParams(category,policyId);
        SuningLog.i(TAG, "_fun#post:task = " + cancelSubscriptionTask);
        cancelSubscriptionTask.setOnResultListener(listener);
        cancelSubscriptionTask.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        cancelSubscriptionTask.execute();
    }

    /**
     * Always builds a full Message, even though its one caller passes null, so receivers see
     * msg.obj as null.
     */
    private void notifyResult(int status, String channelInfoEntity) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = status;
            msg.obj = channelInfoEntity;
            handler.sendMessage(msg);
        }
    }

    // Clears the unread notifications and the stored data of the cancelled subscription
    private class CancelSubscriptionRunnable implements Runnable {

        private Context context;
        private SubscriptionEntity delSubscription;
        private Handler handler;
        public CancelSubscriptionRunnable(Context context, SubscriptionEntity delSubscription, Handler handler) {
            this.context = context;
            this.delSubscription = delSubscription;
            this.handler = handler;
        }

        @Override
        public void run() {
            // A null entity, such as from post(null, ...), or a null context yields the failure
            // code even though the server call itself succeeded.
            if(delSubscription == null || context == null){
                if(handler != null){
                    handler.sendEmptyMessage(MessageConstant.MSG_CANCEL_SUBSCRIPTION_FAILED);
                }
                return;
            }
            // Unread messages are queried before anything is deleted, because their ids are needed
            // to cancel the matching notifications.
            List<NoticeMsgEntity> noticeMsgEntities = DataBaseManager.queryPushSubNoticeUnReadMsg(context, delSubscription.getSubscriptionCode(), delSubscription.getCategoryType());
            if (noticeMsgEntities != null && noticeMsgEntities.size() > 0) {
                for (int i = 0; i < noticeMsgEntities.size(); i++) {
                    // Each message's last message id names the notification to cancel.
                    NoticeUtil.cancelNotice(context, noticeMsgEntities.get(i).getLastMsgId());
                }
            }
            // Push messages are deleted first and the subscription record second. The success code
            // is sent once both calls return.
            DataBaseManager.deletePushMessage(context, delSubscription.getSubscriptionCode(), delSubscription.getCategoryType());
            DataBaseManager.deleteSubscriptionInfo(context, delSubscription);
            if(handler != null){
                handler.sendEmptyMessage(MessageConstant.MSG_CANCEL_SUBSCRIPTION_SUCCSS);
            }
        }
    }
}
