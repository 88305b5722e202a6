/*
 * Fetches the details of one group conversation from the server and hands the parsed
 * GroupConversationInfoEntity to the caller. get builds a QueryGroupConversationTask, fills in the
 * two ids and runs it. The task's parsed result comes back through onResultListener, which picks a
 * success or failure code and passes both the code and the entity to notifyResult. Each instance
 * reports through either a Handler or a CallBackListener, chosen by the constructor, and the other
 * one is left null.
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

public class QueryGroupConversationProcessor {
    private static final String TAG = "QueryGroupConversationProcessor";
    private Context context;
    private Handler handler;

    /**
     * Handler mode: results arrive as messages whose what is one of the two MessageConstant
     * group-conversation query codes.
     */
    public QueryGroupConversationProcessor(Context c, Handler h) {
        context = c;
        handler = h;
        listener = null;
    }

    /**
     * Callback mode: results arrive through l, which receives null when the query fails.
     */
    public QueryGroupConversationProcessor(Context c, CallBackListener l) {
        context = c;
        listener = l;
        handler = null;
    }

    /**
     * A fresh task is built on each call, so overlapping calls run independently and all of them
     * report through the same handler or listener.
     */
    public void get(String sessionId, String conversationId) {
        QueryGroupConversationTask task = new QueryGroupConversationTask(context);
        task.setParams(sessionId, conversationId);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");

        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            CommonNetResult channelInfo;
            // The task returns null for a missing body, a returnCode other than Y, a missing
            // conversationId or a parse error, so every one of these cases is reported here as a
            // failure.
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_GROUP_CONVERSATION_QUERY_FAILED, null);
                return;
            }

            channelInfo = (CommonNetResult) result;
            SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + channelInfo.getData());
            // The cast relies on the task wrapping its entity in a CommonNetResult when parsing
            // succeeds.
            GroupConversationInfoEntity response = (GroupConversationInfoEntity) channelInfo.getData();
            notifyResult(MessageConstant.MSG_GROUP_CONVERSATION_QUERY_SUCCESS, response);
        }
    };

    /**
     * With a non-null entity the handler receives it as msg.obj; otherwise only the what code is
     * sent. The listener, when set, receives the entity or null.
     */
    private void notifyResult(int what, GroupConversationInfoEntity obj) {
        if (handler != null) {
            if (obj != null) {
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = obj;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(what);
            }
        }
        if (listener != null) {
            listener.onResult(obj);
        }
    }

    private CallBackListener listener;

    public interface CallBackListener {
        public void onResult(GroupConversationInfoEntity data);
    }
}
