/*
 * Sends user, conversation, product, trade and several search-related strings through
 * AppToQueueTask and delivers the outcome to a Handler. post fills a new task with all nine
 * arguments in order, attaches the shared listener, sets a fixed page name and executes it. On
 * success the whole CommonNetResult, not just its data, becomes msg.obj. On a null or unsuccessful
 * result an empty message carries only the failure code.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.AppToQueueTask;

public final class AppToQueueProcessor {
    private static final String TAG = "AppToQueueProcessor";

    private Context context;
    private Handler handler;
    /**
     * The success branch casts the result to CommonNetResult without a type check, and logs the
     * result object itself rather than its data.
     */
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_APP_TO_QUEUE_FAILED, null);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + result);
                notifyResult(MessageConstant.MSG_APP_TO_QUEUE_SUCCESS, (CommonNetResult)result);
            }
        }
    };

    public AppToQueueProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    /**
     * The strings are handed straight to the task with no checks here, so null or empty values
     * reach it unchanged.
     */
    public void post(YXUserInfo userInfo, ConversationEntity conversationEntity, ProductsInfoEntity productsInfoEntity, String businessTypeName, String tradeNo,String isFromBigData,String itemCds,String phone,String keywordFlag){
        AppToQueueTask appToQueueTask = new AppToQueueTask(context);
         appToQueueTask.setParams(userInfo,conversationEntity,productsInfoEntity,businessTypeName,tradeNo,isFromBigData,itemCds,phone,keywordFlag);
        SuningLog.i(TAG, "post task = " + appToQueueTask);
        appToQueueTask.setOnResultListener(listener);
        // The page name is a fixed string naming the chat fragment class, set before execute so
        // the task carries it.
        appToQueueTask.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        appToQueueTask.execute();
    }

    /**
     * Receivers must cast msg.obj back to CommonNetResult and read its data themselves. The
     * success path always passes a non-null result, so an empty message here always means failure.
     */
    private void notifyResult(int status ,CommonNetResult<ChannelInfoEntity> channelInfoEntity) {
        if (handler != null) {
            if (channelInfoEntity != null) {
                Message msg = new Message();
                msg.what = status;
                msg.obj = channelInfoEntity;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(status);
            }
        }
    }
}
