/*
 * Runs the group conversation list request and sends the outcome to the receiver chosen at
 * construction: a Handler or a CallBackListener, with the other left null. get creates and
 * executes a new task on each call. The shared result listener maps a successful result to the
 * success code with its list, and anything else to the failure code.
 */
package com.mivaro.mobile.yunxin.groupchat.groupconversation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

import java.util.List;

/**
 * 查询群聊会话列表
 */
public class QueryGroupConversationListProcessor {

    /**
     * Tag used for this class's log lines.
     */
    private static final String TAG = "QueryGroupConversationListProcessor";
    private Context context;
    private Handler handler;
    private CallBackListener listener;

    public QueryGroupConversationListProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.listener = null;
    }

    public QueryGroupConversationListProcessor(Context context, CallBackListener listener) {
        this.context = context;
        this.listener = listener;
        this.handler = null;
    }

    /**
     * A fresh task is built per call. The task turns null or empty parameters into empty strings.
     */
    public void get(String sessionId, String lastModifyTime) {
        QueryGroupConversationListTask task = new QueryGroupConversationListTask(context);
        task.setParams(sessionId, lastModifyTime);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult netResult) {
            // A null result goes down the failure path. The task returns null for an empty,
            // unchanged or unparsable reply and for network errors.
            if (netResult != null && netResult.isSuccess()) {
                CommonNetResult result = (CommonNetResult) netResult;
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + result.getData());
                // The data is the list built by QueryGroupConversationListTask.onNetResponse. That
                // list can be empty when every conversation was unchanged.
                List<GroupConversationInfoEntity> channels = (List<GroupConversationInfoEntity>) result.getData();
                notifyResult(MessageConstant.MSG_GROUP_CONVERSATION_LIST_QUERY_SUCCESS, channels);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_GROUP_CONVERSATION_LIST_QUERY_FAILED, null);
            }
        }
    };

    private void notifyResult(int what, List<GroupConversationInfoEntity> results) {
        // A Handler gets the list in obj on success, even when it is empty. A failure is sent as
        // an empty message that carries only the code.
        if (handler != null) {
            if (results != null) {
                Message message = handler.obtainMessage();
                message.what = what;
                message.obj = results;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(what);
            }
        }

        if (listener != null) {
            // The listener receives null both for a failure and for an empty success list.
            if (results != null && results.size() > 0) {
                listener.onResult(results);
            } else {
                listener.onResult(null);
            }
        }
    }


    /**
     * Callback for listener-based callers, given a non-empty list or null.
     */
    public interface CallBackListener {
        void onResult(List<GroupConversationInfoEntity> conversationEntityList);
    }
}
