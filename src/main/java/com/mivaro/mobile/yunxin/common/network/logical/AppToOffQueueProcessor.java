/*
 * Submits a user's conversation, product info, business type name and trade number through
 * AppToOffQueueTask and tells a Handler only whether the request worked. post fills a new task,
 * attaches the shared listener and executes it. The listener sends MSG_APP_TO_OFF_QUEUE_FAILED for
 * a null or unsuccessful result and MSG_APP_TO_OFF_QUEUE_SUCCESS otherwise. Neither message
 * carries any payload.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.task.AppToOffQueueTask;

public class AppToOffQueueProcessor {
    private static final String TAG = "AppToOffQueueProcessor";
    private Handler handler;
    private Context context;
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_APP_TO_OFF_QUEUE_FAILED);
            } else {
                // The response data is only written to the log, at warning level. Receivers get
                // the success code and nothing else.
                SuningLog.w(TAG, "_fun#onResult:result success , result = "+ result.getData());
                notifyResult(MessageConstant.MSG_APP_TO_OFF_QUEUE_SUCCESS);
            }
        }
    };

    public AppToOffQueueProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(YXUserInfo userInfo, ConversationEntity conversationEntity, ProductsInfoEntity productsInfoEntity, String businessTypeName, String tradeNo){
        AppToOffQueueTask appToOffQueueTask = new AppToOffQueueTask(context);
        appToOffQueueTask.setParams(userInfo, conversationEntity, productsInfoEntity, businessTypeName, tradeNo);
        SuningLog.i(TAG, "_fun#post:task = " + appToOffQueueTask);
        appToOffQueueTask.setOnResultListener(listener);
        appToOffQueueTask.execute();
    }

    /**
     * Sends an empty message whose what field is the status. When handler is null the result is
     * dropped.
     */
    private void notifyResult(int status) {
        if (handler != null) {
            handler.sendEmptyMessage(status);
        }
    }
}
