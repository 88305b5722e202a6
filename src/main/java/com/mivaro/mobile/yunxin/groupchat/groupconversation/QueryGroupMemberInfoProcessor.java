/*
 * Fetches member details for a group and hands back a list of GroupMemberEntity. get takes the
 * session id from ConnectionManager and runs a QueryGroupMemberInfoTask. The task's parsed result
 * flows through onResultListener to notifyResult, which maps it to a success or failure code.
 * Either a Handler or a CallBackListener receives the outcome, whichever the constructor set, and
 * the other is null.
 */
package com.mivaro.mobile.yunxin.groupchat.groupconversation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.List;

public class QueryGroupMemberInfoProcessor {
    private static final String TAG = "QueryGroupMemberInfoProcessor";
    private Context context;
    private Handler handler;

    /**
     * Handler mode: results arrive as messages that carry one of the two MessageConstant
     * group-member query codes.
     */
    public QueryGroupMemberInfoProcessor(Context c, Handler h) {
        context = c;
        handler = h;
        listener = null;
    }

    /**
     * Callback mode: results arrive through l, which receives null both on failure and when the
     * list is empty.
     */
    public QueryGroupMemberInfoProcessor(Context c, CallBackListener l) {
        context = c;
        listener = l;
        handler = null;
    }

    /**
     * The session id is read from ConnectionManager at call time rather than passed in by the
     * caller; groupId and groupMemberId are forwarded as they are.
     */
    public void get(String groupId,String groupMemberId) {
        QueryGroupMemberInfoTask task = new QueryGroupMemberInfoTask(context);
        task.setParams(ConnectionManager.getInstance().getSessionId(),groupId,groupMemberId);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");

        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            CommonNetResult memberInfo;
            // The task returns null for an empty body, a returnCode other than Y, an empty members
            // array or a parse error, so all of these are reported as a failure.
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(MessageConstant.MSG_GROUP_MEMBERS_QUERY_FAILED, null);
                return;
            }

            memberInfo = (CommonNetResult) result;
            SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + memberInfo.getData());
            // Unchecked cast; on success the task wraps an ArrayList of GroupMemberEntity in a
            // CommonNetResult.
            List<GroupMemberEntity> response = (List<GroupMemberEntity>) memberInfo.getData();
            notifyResult(MessageConstant.MSG_GROUP_MEMBERS_QUERY_SUCCESS,response);
        }
    };

    private void notifyResult(int what, List<GroupMemberEntity> lists) {
        if (handler != null) {
            if (lists != null) {
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = lists;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(what);
            }
        }
        if (listener != null) {
            // The listener receives null for a failure and for an empty list alike, so it never
            // gets an empty list; the handler instead gets any non-null list as msg.obj.
            if(lists != null && lists.size() > 0) {
                listener.onResult(lists);
            }else{
                listener.onResult(null);
            }
        }
    }

    private CallBackListener listener;

    public interface CallBackListener {
        public void onResult(List<GroupMemberEntity> data);
    }
}
