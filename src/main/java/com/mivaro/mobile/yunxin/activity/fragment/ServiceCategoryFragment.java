/*
 * Shows the push-message conversations that belong to a set of channel ids and keeps that list
 * current. The ids come from the block entity's category ids, or else from the host activity's own
 * conversation. Loads run off the UI path: TaskManager executes SyncDataRunnable, which reads
 * DataBaseManager and posts the list to mHandler, and the HANDLER_MSG_LOAD_SUCCESS case of
 * handleMessage then fills the adapter and switches between the list and the empty layout. A load
 * starts from onResume, from a pull-down, or from new push events, which reach the fragment only
 * between onResume and onPause. Item taps and long-press deletes index into mSubConversationList,
 * the same list object the adapter was last given.
 */
package com.mivaro.mobile.yunxin.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.PushMessageActivity;
import com.mivaro.mobile.yunxin.activity.adapter.ServiceCategoryAdapter;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.helper.DeletePushConversationRunnable;
import com.mivaro.mobile.yunxin.view.pullrefresh.PullToRefreshBase;
import com.mivaro.mobile.yunxin.view.pullrefresh.PullToRefreshSwipeListView;
import com.mivaro.mobile.yunxin.view.pullrefresh.SwipeListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServiceCategoryFragment extends YunxinBaseFragment implements AdapterView.OnItemClickListener ,AdapterView.OnItemLongClickListener{
    protected static final String TAG = "ServiceCategoryFragment";

    /**
     * Load results use this code in the same switch as MessageConstant.MSG_ACTION_IN_NEW_PUSH_MSG,
     * so the two values must stay different.
     */
    public static final int HANDLER_MSG_LOAD_SUCCESS = 0;

    private PullToRefreshSwipeListView mListView;
    private List<ConversationEntity> mSubConversationList;
    private ServiceCategoryAdapter mAdapter;

    private MsgBlockEntity mBlockInfo;
    private LinearLayout mEmptyLayout;
    private PushMessageActivity mActivity;
    // 条线所指向的频道id
    private ArrayList<String> mChannelIdList = new ArrayList<>();

    private Activity that;
    private Context mContext;
    private String mChatTitle = "";

    /**
     * Only ACTION_IN_NEW_PUSH_MSG events are turned into handler messages, and the event rides
     * along as obj; any other action is dropped. mHandler is read when an event arrives, not at
     * construction, so the later field initializer is already set by then.
     */
    private MessageEventListener listener = new MessageEventListener() {

        @Override
        public void onEvent(MessageEvent event) {
            Message message = new Message();
            message.obj = event;
            if (MsgAction.ACTION_IN_NEW_PUSH_MSG == event.getAction()) {
                message.what = MessageConstant.MSG_ACTION_IN_NEW_PUSH_MSG;
                mHandler.sendMessage(message);
            }
        }
    };

    private MyHandler mHandler = new MyHandler(this);

    /**
     * The guard drops results that arrive after the host activity is gone or finishing, so late
     * background loads never touch its views. SyncDataRunnable always posts a non-null list,
     * possibly empty, so the null check only skips messages from elsewhere.
     */
    @Override
    public void handleMessage(Message msg) {
        if(mActivity == null || mActivity.isFinishing()) {
            return;
        }

        switch (msg.what) {
            case HANDLER_MSG_LOAD_SUCCESS:
                // 刷新显示
                mListView.onRefreshComplete();
                mActivity.hideInnerLoadView();
                if (msg.obj != null) {
                    @SuppressWarnings("unchecked")
                    List<ConversationEntity> list = (List<ConversationEntity>) msg.obj;
                    refreshAdapter(list);
                }
                break;
            case MessageConstant.MSG_ACTION_IN_NEW_PUSH_MSG:
                handNewPushMsgEvent();
                break;
            default:
                break;
        }
    };


    /**
     * With this constructor mActivity and mBlockInfo start null, so onCreateView must recover the
     * activity from getActivity and can only take channel ids from that activity's conversation.
     */
    public ServiceCategoryFragment() {
    }


    @SuppressLint("ValidFragment")
    public ServiceCategoryFragment(PushMessageActivity activity, MsgBlockEntity blockInfo){
        // The host is kept before the fragment is attached, and `that` is copied from it right
        // away.
        super(activity);
        this.mActivity = activity;
        this.that = mActivity.that;
        this.mBlockInfo = blockInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "_fun#onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // If the host is not a PushMessageActivity, it is finished and the bare view is returned
        // without initView, so mListView and mEmptyLayout stay null.
        View rootView = inflater.inflate(R.layout.activity_service_category, container, false);
        // mActivity为空时从宿主Activity获取
        if (mActivity == null) {
            SuningLog.i(TAG, "mActivity is null");
            Activity activity = getActivity();
            if (activity != null && activity instanceof PushMessageActivity) {
                mActivity = (PushMessageActivity) getActivity();
            } else {
                if (activity != null) {
                    activity.finish();
                }
                return rootView;
            }
        }
        // Both the task context and the adapter context come from the activity's `that` field.
        that = mActivity.that;
        mContext = mActivity.that;

        initView(rootView);

        // Block info takes precedence: all its category ids are appended. Without it, the single
        // channel id of the activity's conversation is used, and its contact name becomes the
        // title.
        if (mBlockInfo != null) {
            ArrayList<String> list = mBlockInfo.getCategoryIdList();
            if (list != null) {
                mChannelIdList.addAll(list);
            }
            // A block type of "0" gets the fixed page title "消息"; any other type shows the block
            // name. mChatTitle takes the block name in both cases.
            if("0".equals(mBlockInfo.getBlockType())){
                mActivity.setPageTitle("消息");
            }
            else{
                mActivity.setPageTitle(mBlockInfo.getBlockName());
            }
            mChatTitle = mBlockInfo.getBlockName();
        } else if (mActivity.getConversation() != null) {
            mChannelIdList.add(mActivity.getConversation().getChannelId());

            mActivity.setPageTitle(mActivity.getConversation().getContactName());

            mChatTitle = mActivity.getConversation().getContactName();
        }
        return rootView;
    }

    private void initView(View convertView) {
        mListView = (PullToRefreshSwipeListView) convertView.findViewById(R.id.pull_refresh_list);
        // 设置下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<SwipeListView> refreshView) {
                // A pull-down with no channel ids starts no task.
                if (!mChannelIdList.isEmpty()) {
                    TaskManager.execute(new SyncDataRunnable(that, mChannelIdList, mBlockInfo));
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<SwipeListView> refreshView) {
            }
        });
        // Only pull-from-start is enabled, so the empty onPullUpToRefresh is never reached through
        // a gesture.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        // Item clicks go through the wrapper, but long clicks must be set on the inner
        // SwipeListView that getRefreshableView returns.
        mListView.getRefreshableView().setOnItemLongClickListener(this);
        mEmptyLayout = (LinearLayout) convertView.findViewById(R.id.empty_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG,"onResume");
        // 进来默认显示菊花
        if (mActivity != null) {
            mActivity.displayInnerLoadView();
        }
        // With ids, the loading view stays until handleMessage hides it. With none, it is hidden
        // here and the empty layout shows at once.
        if (!mChannelIdList.isEmpty()) {
            TaskManager.execute(new SyncDataRunnable(that, mChannelIdList, mBlockInfo));
        } else {
            mActivity.hideInnerLoadView();
            showData(false);
            SuningLog.i(TAG, "_func#onResume: mChannelIdList is null ");
        }
        // Registration happens on every resume and is matched by unregistering in onPause, so push
        // events only trigger reloads while the page is in front.
        EventNotifier.getInstance().registerMessageEventListener(
                new MsgAction[] { MsgAction.ACTION_IN_NEW_PUSH_MSG }, listener);
    }

    @Override
    public void onPause() {
        SuningLog.i(TAG, "_fun#onPause");
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        SuningLog.i(TAG, "_fun#onBackPressed");
        return false;
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "_fun#onDestroy");
        // Clearing all pending messages keeps a load result queued before destruction from
        // reaching handleMessage.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A new push event does not merge the single message; it reloads the whole list for all
     * channel ids.
     */
    private void handNewPushMsgEvent() {
        if (!mChannelIdList.isEmpty()) {
            TaskManager.execute(new SyncDataRunnable(that, mChannelIdList, mBlockInfo));
        } else {
            SuningLog.i(TAG, "_func#onCreateView: mChannelIdList is null ");
        }
    }

    /**
     * The given list replaces mSubConversationList by reference. The adapter is created on the
     * first non-empty result and reused after that. An empty or null result clears the adapter's
     * items and shows the empty layout.
     */
    private void refreshAdapter(List<ConversationEntity> conversations) {
        mSubConversationList = conversations;
        SuningLog.i(TAG, "_func#onCreateView: mSubConversationList = " + mSubConversationList);
        if (mSubConversationList != null && !mSubConversationList.isEmpty()) {
            showData(true);
            if (mAdapter == null) {
                mAdapter = new ServiceCategoryAdapter(mContext, mSubConversationList);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setItems(mSubConversationList);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            showData(false);
            if (mAdapter != null) {
                mAdapter.setItems(null);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Exactly one of the list and the empty layout is visible after each call.
     */
    private void showData(boolean haveData) {
        if (haveData) {
            mEmptyLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the id list reference passed in, which in this class is always the fragment's
     * mChannelIdList.
     */
    public class SyncDataRunnable implements Runnable {
        private Context context;
        private ArrayList<String> parentIdList;
        private MsgBlockEntity blockInfo;

        public SyncDataRunnable(Context context, ArrayList<String> parentIdList, MsgBlockEntity blockInfo) {
            this.context = context;
            this.parentIdList = parentIdList;
            this.blockInfo = blockInfo;
        }

        @Override
        public void run() {
            // When it returns here no message is posted, so handleMessage never runs for this
            // attempt.
            if (context == null || parentIdList.isEmpty()) {
                return;
            }
            ArrayList<ConversationEntity> conversations = new ArrayList<>();
            ArrayList<ConversationEntity> temp;
            ConversationEntity conversation;
            // 首先判断有没有专区信息
            if (blockInfo != null) {
                // Each id is first tried as a block-level conversation. A hit is added as is and
                // the channel merge below is skipped.
                for (String parentId : parentIdList) {
                    // 先通过专区id查询会话
                    conversation = DataBaseManager.queryPushConversationEntityItem(context, parentId);
                    if (conversation != null) {
                        conversations.add(conversation);
                        continue;
                    }

                    // 通过channelid查询一级频道的会话
                    conversation = DataBaseManager.queryPushConversationByChannelId(context, parentId);
                    // 获取此channelid下所有二级频道的会话
                    temp = DataBaseManager.queryPushConversationList(context, parentId);
                    // The first-level conversation takes the last message of the final child in
                    // temp and adds up the unread counts. For example, own unread 2 plus children
                    // with 1 and 3 gives 6.
                    if (conversation != null && temp != null && temp.size() > 0) {
                        conversation.setLastMsgEntity(temp.get(temp.size() - 1).getLastMsgEntity());
                        for (ConversationEntity item : temp) {
                            conversation.setUnreadMsgCount(conversation.getUnreadMsgCount() + item.getUnreadMsgCount());
                        }
                    }
                    // 会话消息为空时删除该会话
                    if (conversation != null) {
                        // A merged or stand-alone first-level conversation with no last message is
                        // deleted from the database and left out of the result.
                        if (conversation.getLastMsgEntity() != null) {
                            conversations.add(conversation);
                        } else {
                            DataBaseManager.deletePushMessage(context, conversation.getChannelId());
                        }
                    }
                }

            } else {
                // 遍历普通条线一级频道id
                for (String parentId : parentIdList) {
                    // 通过parentId获取所有二级频道的会话
                    temp = DataBaseManager.queryPushConversationList(context, parentId);
                    // Without block info, the result is simply every second-level conversation of
                    // each id, concatenated in the order of parentIdList.
                    if (temp != null && !temp.isEmpty()) {
                        conversations.addAll(temp);
                    }
                }
            }
            // The list is posted even when empty, so an empty result still ends the refresh and
            // shows the empty layout.
            Message msg = new Message();
            msg.obj = conversations;
            msg.what = HANDLER_MSG_LOAD_SUCCESS;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SuningLog.i(TAG, "onItemClick  position = " + position);
        if(mSubConversationList == null || mSubConversationList.isEmpty()){
            return;
        }
        int size = mSubConversationList.size();
        // Adapter positions are shifted down by one. Position 1 maps to the first conversation,
        // and position 0 or anything past the end is ignored.
        int realPosition = position - 1;
        if (realPosition >= 0 && realPosition < size) {
            ConversationEntity sessionItem = mSubConversationList.get(realPosition);
            if (sessionItem == null) {
                return;
            }

            // The extras rebuild the conversation for a new PushMessageActivity instance, loaded
            // as a plugin class.
            DLIntent intent = new DLIntent();
            intent.putExtra("fromNotice", false);
            intent.putExtra("map", ConversationUtils.getIntentDataFromConversation(sessionItem));
            intent.putExtra("comeFrompage", "secondPage");
            intent.setPluginPackage("com.mivaro.mobile.yunxin");
            intent.setPluginClass("com.mivaro.mobile.yunxin.activity.PushMessageActivity");
            // 启动推送消息页面
            if(mActivity != null) {
                mActivity.startPluginActivity(intent);
            }
            // The unread flag is reset in the database even when mActivity is null and nothing was
            // started.
            DataBaseManager.updatePushConversationShowUnread(that, sessionItem.getChannelId(), 0);
        }
    }

    @Override
    public String getStatisticsTitle() {
        // An empty title falls back to "通知信息". For example, a push-opened page titled "A" yields
        // "云信push_A", otherwise "云信消息_A".
        StringBuffer title = new StringBuffer();
        String chatTitle = mChatTitle;
        if (TextUtils.isEmpty(chatTitle)) {
            chatTitle = "通知信息";
        }
        return mActivity != null && mActivity.isFromPush() ? title.append("云信push_").append(chatTitle).toString() :
                title.append("云信消息_").append(chatTitle).toString();
    }

    @Override
    public String getPagerStatistics() {
        // Builds the same string as getStatisticsTitle, by the same rules.
        StringBuffer buffer = new StringBuffer();
        String chatTitle = mChatTitle;
        if (TextUtils.isEmpty(chatTitle)) {
            chatTitle = "通知信息";
        }
        return mActivity != null && mActivity.isFromPush() ? buffer.append("云信push_").append(chatTitle).toString() :
                buffer.append("云信消息_").append(chatTitle).toString();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true marks the long click as consumed, so the guard cases also stop a normal
        // click. The only false result is a null entry.
        if (mActivity == null || mActivity.isFinishing() || !mActivity.isMyResumed()) {
            return true;
        }
        String[] TITLES = new String[] {"删除"};
        if(mSubConversationList == null || mSubConversationList.isEmpty()){
            return true;
        }
        int size = mSubConversationList.size() ;
        // Uses the same one-off position mapping as onItemClick.
        int realPosition = position - 1;
        if (realPosition >= 0 && realPosition < size) {
            final ConversationEntity sessionItem = mSubConversationList.get(realPosition);
            if (sessionItem == null) {
                return false;
            }
            mActivity.displayListOpDialog(TITLES, new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the only option, "删除".
                    if (position == 0) {
                        // Once the background delete finishes, the activity's unread count at the
                        // top is refreshed.
                        DeletePushConversationRunnable.DeleteResultListener resultListener = new DeletePushConversationRunnable.DeleteResultListener(){
                            @Override
                            public void deleteFinish() {
                                if(mActivity != null)
                                    mActivity.updateTopUnreadMsgCount();
                            }
                        };
                        // The database delete runs in the background, while the local list is
                        // updated right away without waiting for it to finish.
                        TaskManager.execute(new DeletePushConversationRunnable(that, YXUserService.getInstance(), sessionItem,resultListener));
                        YunxinPreferenceUtil.clearLastupdate(that, sessionItem.getChannelId());

                        // Every entry with the same channel id is removed, not only the pressed
                        // row. Entries with a null id are kept, and a null id on the pressed item
                        // removes nothing.
                        Iterator<ConversationEntity> conversationIterator = mSubConversationList.iterator();
                        ConversationEntity tempEntity;
                        while (conversationIterator.hasNext()){
                            tempEntity = conversationIterator.next();
                            if(tempEntity != null && tempEntity.getChannelId() != null && sessionItem.getChannelId() != null && tempEntity.getChannelId().equals(sessionItem.getChannelId())){
                                conversationIterator.remove();
                            }
                        }
                        // Passing the same, now shorter list back switches to the empty layout if
                        // it was the last conversation.
                        refreshAdapter(mSubConversationList);
                    }
                }
            });
        }
        return true;
    }

}
