/*
 * Sends a join-group request and reports the outcome through a two-callback listener. post stores
 * the group id and channel, attaches the internal result listener and starts the task;
 * getRequestBody then reads those fields, so they must be set before execute runs.
 * BaseGroupJsonTask parses the response into a JoinGroupEntity. The internal listener then turns
 * it into onSuccess with the group conversation, or into onFail with the server's code and
 * message.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.JoinGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupJoinProcessor extends BaseGroupJsonTask<JoinGroupEntity> {
    private GroupResultListener mListener;
    private Context context;

    private String groupId;
    private String channel;
    private OnResultListener onResultListener = new OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // With no listener set, the result is dropped silently.
            if (mListener == null) {
                return;
            }
            // A null result covers an empty or unparsable body and any network error; each is
            // reported as onFail with a null code and a null message.
            if (result != null && result.isSuccess()) {
                JoinGroupEntity entity = (JoinGroupEntity) ((CommonNetResult) result).getData();
                if (entity == null) {
                    mListener.onFail(null, null);
                    return;
                }
                // Success means error code "0". The welcome text arrives beside the conversation,
                // so it is copied onto the conversation before that is handed over.
                if (entity.isSuccess()) {
                    GroupConversationInfoEntity conversation = entity.getConversation();
                    SuningLog.i(TAG, "data.getGroupWelcome()=" + entity.getGroupWelcome());
                    conversation.setGroupWelcome(entity.getGroupWelcome());
                    mListener.onSuccess(conversation);
                } else {
                    // The raw code is passed on, so callers can compare it with JoinGroupEntity's
                    // constants, for example "104" when the group is full.
                    mListener.onFail(entity.getErrorCode(), entity.getReturnMsg());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.onFail(null, null);
            }
        }
    };

    public GroupJoinProcessor(Context context, GroupResultListener listener) {
        this.mListener = listener;
        this.context = context;
    }
    public void post(String groupId, String channel) {
        this.groupId = groupId;
        // An empty or null channel falls back to "1".
        this.channel = TextUtils.isEmpty(channel) ? "1" :channel;
        setOnResultListener(onResultListener);
        execute();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        list.add(new BasicNameValuePair("groupId", groupId));
        list.add(new BasicNameValuePair("channel",channel));
        list.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        // Always sent as "1"; callers cannot change it.
        list.add(new BasicNameValuePair("autoMatch", "1"));
        return list;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getJoinGroupUrl();
    }

    @Override
    protected Class<JoinGroupEntity> getModuleClass() {
        return JoinGroupEntity.class;
    }

    /**
     * Declared inside this class, so here it shadows the generic top-level GroupResultListener and
     * adds an error code to onFail.
     */
    public interface GroupResultListener {
        void onSuccess(GroupConversationInfoEntity entity);
        void onFail(String code, String msg);
    }
}
