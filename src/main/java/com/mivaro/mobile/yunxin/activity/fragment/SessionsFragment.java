package com.mivaro.mobile.yunxin.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * 云信消息列表页的会话列表: 客服会话、推送频道、点聊、群聊, 按最后一条消息时间倒序; 点击进入对应的聊天页
 */
public class SessionsFragment extends YunxinBaseFragment {
    private static final String TAG = "SessionsFragment";

    /**
     * Only these actions refresh the list; any other change shows up at the next onResume.
     */
    private static final MsgAction[] REFRESH_ACTIONS = {MsgAction.ACTION_IN_NEW_MSG, MsgAction.ACTION_IN_NEW_PUSH_MSG,
            MsgAction.ACTION_DELETE_CONVERSATION, MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, MsgAction.ACTION_IN_MSG_READ,
            MsgAction.ACTION_IN_CONVERSATION_CREATE, MsgAction.ACTION_IN_READ_MSG, MsgAction.ACTION_OUT_OP_GROUP,
            MsgAction.ACTION_CANCEL_MESSAGE};

    private RecyclerView mRecyclerView;
    private View mNoneDataView;
    private final List<ConversationEntity> mConversations = new ArrayList<>();
    private final SessionAdapter mAdapter = new SessionAdapter();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final MessageEventListener mMessageEventListener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent event) {
            // Events may arrive off the main thread. Posting runs the database read and adapter
            // update on the main looper.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshSessions();
                }
            });
        }
    };

    /**
     * The system needs a public no-argument constructor to recreate the fragment.
     */
    public SessionsFragment() {
    }

    public SessionsFragment(SuningBaseActivity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sessions, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.yx_session_recycle_view);
        mNoneDataView = view.findViewById(R.id.session_none_data_img);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Paired with the unregister in onDestroy, so events stop with the fragment.
        EventNotifier.getInstance().registerMessageEventListener(REFRESH_ACTIONS, mMessageEventListener);
        refreshSessions();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so counts read in a chat page show on return.
        refreshSessions();
    }

    @Override
    public void onDestroy() {
        EventNotifier.getInstance().unregisterMessageEventListener(mMessageEventListener);
        // Drops refreshes still queued, so none runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /***
     * 从本地库读出当前用户的会话, 按最后一条消息的时间倒序排列
     */
    private void refreshSessions() {
        // Before the view exists or without an activity there is nothing to fill, so this returns
        // early.
        if (mActivity == null || mRecyclerView == null) {
            return;
        }
        List<ConversationEntity> conversations = new ArrayList<>();
        List<ConversationEntity> serviceList = DataBaseManager.queryConversationList(mActivity);
        if (serviceList != null) {
            for (ConversationEntity conversation : serviceList) {
                if (conversation.getConversationType() == 1) {
                    // a push channel: its newest push and unread pushes (t_pushmsg), named as its notice page
                    List<PushMsgEntity> pushes = DataBaseManager.queryPushMsgsByChannelId(mActivity, conversation.getChannelId(), 0, 1);
                    MsgEntity lastPush = new MsgEntity();
                    lastPush.setMsgContent(pushes.isEmpty() ? "" : pushes.get(0).getMsgTitle());
                    conversation.setLastMsgEntity(lastPush);
                    // A channel with no pushes gets time 0, which sorts it last in its top group
                    // and shows no time.
                    conversation.setLastMsgTime(pushes.isEmpty() ? 0 : pushes.get(0).getMsgTime());
                    conversation.setUnreadMsgCount(DataBaseManager.queryPushMsgUnReadNum(mActivity, conversation.getChannelId()));
                    // Fills in a name only when the stored one is empty.
                    if (TextUtils.isEmpty(conversation.getContactName())) {
                        conversation.setContactName(mActivity.getString(R.string.notice_title));
                    }
                    conversations.add(conversation);
                    // Push channels skip the message-table lookup below.
                    continue;
                }
                MsgEntity lastMsg = DataBaseManager.queryLastMessage(mActivity, conversation.getChannelId());
                conversation.setLastMsgEntity(lastMsg);
                // Without a last message the time is 0 and the list shows empty content.
                conversation.setLastMsgTime(lastMsg == null ? 0 : lastMsg.getMsgTime());
                conversation.setUnreadMsgCount(DataBaseManager.queryMessageUnReadNum(mActivity, conversation.getChannelId()));
                conversations.add(conversation);
            }
        }
        List<ConversationEntity> pointList = DataBaseManager.queryPointConversationList(mActivity);
        if (pointList != null) {
            // Point and group conversations are added as queried; their last message and unread
            // count are not recomputed here.
            conversations.addAll(pointList);
        }
        List<ConversationEntity> groupList = YXGroupChatDataBaseManager.queryGroupConversationList(mActivity);
        if (groupList != null) {
            conversations.addAll(groupList);
        }
        // Higher isTop comes first, then newer time. For example, isTop 1 at time 1000 sorts
        // before isTop 0 at time 2000; with equal isTop, 2000 sorts before 1000.
        Collections.sort(conversations, new Comparator<ConversationEntity>() {
            @Override
            public int compare(ConversationEntity lhs, ConversationEntity rhs) {
                if (lhs.getIsTop() != rhs.getIsTop()) {
                    return rhs.getIsTop() - lhs.getIsTop();
                }
                return Long.compare(rhs.getLastMsgTime(), lhs.getLastMsgTime());
            }
        });
        SuningLog.i(TAG, "_fun#refreshSessions:size = " + conversations.size());
        // Built in a local list first and then swapped in place, because the adapter reads
        // mConversations directly.
        mConversations.clear();
        mConversations.addAll(conversations);
        mAdapter.notifyDataSetChanged();
        mNoneDataView.setVisibility(mConversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /***
     * 打开会话: 群聊、点聊、订阅、通知和客服会话各有各的页面
     */
    private void openConversation(ConversationEntity conversation) {
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.yunxin");
        // Type 3 is checked first and goes to the subscribe page, with the channel id as
        // categoryCode and no "map".
        if (conversation.getConversationType() == 3) {
            intent.putExtra("categoryType", conversation.getCategoryType());
            intent.putExtra("categoryCode", conversation.getChannelId());
            intent.putExtra("fromNotice", false);
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.SubscribeMsgActivity");
        } else {
            // Every other page receives the conversation as "map", which PushMessageActivity reads
            // back.
            intent.putExtra("map", ConversationUtils.getIntentDataFromConversation(conversation));
            intent.putExtra("comeFrompage", "default");
            // The chart type wins over conversation type 1, so a group ("2") or point ("3") chat
            // never opens the notice page.
            if ("2".equals(conversation.getChartType())) {
                intent.putExtra("groupId", conversation.getContactId());
                intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity");
            } else if ("3".equals(conversation.getChartType())) {
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.PointChatActivity");
            } else if (conversation.getConversationType() == 1) {
                intent.putExtra("fromNotice", false);
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.PushMessageActivity");
            } else {
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
            }
        }
        mActivity.startPluginActivity(intent);
    }

    private static String getShowName(ConversationEntity conversation) {
        // Point and group chats prefer the nickname. Otherwise the contact name is used, and the
        // channel id when that is empty.
        if (ConversationUtils.isPointOrGroupChat(conversation) && !TextUtils.isEmpty(conversation.getContactNikeName())) {
            return conversation.getContactNikeName();
        }
        return TextUtils.isEmpty(conversation.getContactName()) ? conversation.getChannelId() : conversation.getContactName();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // False leaves key handling to the activity.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // False lets the activity handle back itself.
        return false;
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-会话_列表";
    }

    private class SessionAdapter extends RecyclerView.Adapter<SessionHolder> {

        @Override
        public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_listview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SessionHolder holder, int position) {
            final ConversationEntity conversation = mConversations.get(position);
            holder.nameTv.setText(getShowName(conversation));
            MsgEntity lastMsg = conversation.getLastMsgEntity();
            holder.contentTv.setText(lastMsg == null || lastMsg.getMsgContent() == null ? "" : lastMsg.getMsgContent());
            // Milliseconds shown as "MM-dd HH:mm" (for example "03-07 14:05"), and only when above
            // 0.
            holder.timeTv.setText(conversation.getLastMsgTime() > 0
                    ? DateFormat.format("MM-dd HH:mm", conversation.getLastMsgTime()) : "");
            int unread = conversation.getUnreadMsgCount();
            // Hidden at 0 or below.
            holder.unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Above 99 the badge shows "99+": 150 shows "99+", 99 shows "99".
            holder.unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // Set on every bind with the conversation now at this position, so a recycled row
            // opens the right one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openConversation(conversation);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mConversations.size();
        }
    }

    private static class SessionHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView contentTv;
        final TextView timeTv;
        final TextView unreadTv;

        SessionHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            contentTv = (TextView) itemView.findViewById(R.id.content_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            unreadTv = (TextView) itemView.findViewById(R.id.unread_msg_count_view);
        }
    }
}
