/*
 * Asks the server to take the user out of a chat queue, then updates local queue state and
 * notifies the caller's Handler. post records custNum and channelId in fields, builds a
 * QuitLineUpTask from the user, conversation, product, store code and transfer type, and executes
 * it. The result listener reads those fields to form preference keys, so post must set them before
 * the callback runs. On success it sends the success code, clears the stored queue messages and
 * broadcasts a cancel-queue event. On failure it sends the failed code and sets the queue display
 * flag back to true.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.task.QuitLineUpTask;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;

import java.util.UUID;

/**
 * 退出排队
 */

public class QuitLineUpProcessor {
    private static final String TAG = "QuitLineUpProcessor";
    /**
     * Set in post and read by the callback to build keys; when yxUserInfo is null, the value from
     * an earlier post stays, or null if there was none.
     */
    String custNum;
    /**
     * Holds an empty string when the conversation is null.
     */
    String channelId;
    private Context context;
    private Handler handler;
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                SuningLog.w(TAG,
                        "_fun#onResult:result success , result = " + suningNetResult.getData());
                notifyResult(MessageConstant.MSG_EXIT_LINEUP_SUCCSS);
                // Both keys are built from the custNum and channelId captured in post, with a
                // different fixed suffix for the message key and the queue name.
                String msgKey = YunxinPreferenceUtil.getMsgKey(custNum, channelId, "queue");
                String queueName = YunxinPreferenceUtil.getQueueMsgKey(custNum, channelId, "chat_lineup");
                // The stored queue messages are cleared first, and then a cancel-queue event
                // carrying a fresh random UUID string is broadcast.
                YunxinPreferenceUtil.clearQueueMsg(context, msgKey, queueName);
                //声明排队取消
                EventNotifier.getInstance().notifyEvent(
                        new MessageEvent(MsgAction.ACTION_CONVERSATION_CANCEL_QUEUE, UUID.randomUUID().toString()));
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_EXIT_LINEUP_FAILED);
                // On failure only the queue name key is needed; the stored queue messages are left
                // in place.
                String queueName = YunxinPreferenceUtil.getQueueMsgKey(custNum, channelId, "chat_lineup");
                YunxinPreferenceUtil.saveShowLineUp(context, queueName, true);//退出失败，再将退出排队按钮显示出来
            }
        }
    };


    public QuitLineUpProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(YXUserInfo yxUserInfo,
                     ConversationEntity conversation,
                     ProductsInfoEntity productInfo,
                     String storeCode,
                     String transferType) {
        if (yxUserInfo != null) {
            custNum = TextUtils.isEmpty(yxUserInfo.custNum) ? "" : yxUserInfo.custNum;
        }
        channelId = conversation == null ? "" : conversation.getChannelId();
        QuitLineUpTask task = new QuitLineUpTask(context);
        task.setParams(yxUserInfo, conversation, productInfo, storeCode, transferType);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    /**
     * Only the what code is sent; neither success nor failure carries a payload.
     */
    private void notifyResult(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
