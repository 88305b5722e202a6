/*
 * Asks the server to move a chat session to another channel and reports success plus a message
 * string to a TransferChannelListener. post first stores each argument, turning null into an empty
 * string, then passes these normalized values to a TransferChatByChannelTask. The callback derives
 * success from the result and takes the response data as the message. Whenever that message is
 * empty it substitutes a fixed busy-or-offline notice. toString prints the stored request fields
 * for logging.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.TransferChatByChannelTask;

public class TransferChatByChannelProcessor {

    private Context context;
    private static final String TAG = "TransferChatByChannelProcessor";
    private String mSessionId;
    private String mChatId;
    private String mTransferChannelId;
    private String mTransferReason;
    private TransferChannelListener mResultListener;
    private String mTransferType;

    public TransferChatByChannelProcessor(Context context, TransferChannelListener resultListener) {
        this.context = context;
        this.mResultListener = resultListener;
    }

    public void post(String sessionId, String chatId, String channelId, String transferType, String reason) {
        // Normalizing here means the task never receives null; for example, a null reason is sent
        // as "".
        mSessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        mChatId = TextUtils.isEmpty(chatId) ? "" : chatId;
        mTransferChannelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        mTransferReason = TextUtils.isEmpty(reason) ? "" : reason;
        mTransferType = TextUtils.isEmpty(transferType) ? "" : transferType;

        TransferChatByChannelTask task = new TransferChatByChannelTask(context);
        task.setParams(mSessionId, mChatId, mTransferChannelId, mTransferType, mTransferReason);
        SuningLog.i(TAG, "_fun#post task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }


    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (mResultListener!=null) {
                // A failed result that has data still passes its text through, so a failing result
                // with data "no agents" gives result(false, "no agents"). Only null or empty data
                // falls back to the busy notice, so a success with empty data also carries that
                // notice.
                boolean isSuccess = result != null && result.isSuccess();
                String message = result != null ? (String) result.getData() : "";
                if (TextUtils.isEmpty(message)) {
                    message = "客服小姐姐现处于忙碌的状态或离线的状态（客服工作时间为早上7点到凌晨1点）";
                }
                mResultListener.result(isSuccess, message);
            }
        }
    };

    public interface TransferChannelListener {
        void result(boolean isSuccess, String message);
    }

    @Override
    public String toString() {
        // Shows the context and four of the fields stored by the latest post; all four are null
        // before the first post.
        return "TransferChatByChannelProcessor{" +
                "context=" + context +
                ", mSessionId='" + mSessionId + '\'' +
                ", mChatId='" + mChatId + '\'' +
                ", mTransferChannelId='" + mTransferChannelId + '\'' +
                ", mTransferReason='" + mTransferReason + '\'' +
                '}';
    }
}
