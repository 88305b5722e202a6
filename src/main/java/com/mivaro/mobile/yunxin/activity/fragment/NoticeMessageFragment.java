/*
 * Shows stored push or subscription notices for a set of channel ids in a pull-to-refresh list. It
 * pages rows out of the local database and puts newly arrived messages at the top. The channel ids
 * come from the message block or, failing that, from the activity's conversation. startIndex
 * counts the rows already in mDataArray, so each page query continues from there. SDK events pass
 * through listener into handler and are handled in handleMessage; shown items are logged to
 * PushStatistics after scrolling stops, the gathered statistics are posted on pause, and a long
 * press opens a delete popup followed by a confirmation dialog.
 */
package com.mivaro.mobile.yunxin.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.PushMessageActivity;
import com.mivaro.mobile.yunxin.activity.adapter.NoticeMsgAdapter;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.PushActCountProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.runnable.MsgUnreadNumNoticeRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushStatistics;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息盒子底层push推送消息界面
 */
public class NoticeMessageFragment extends YunxinBaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    //消息源列表
    private List<PushMsgEntity> mDataArray = new ArrayList<PushMsgEntity>();
    //消息盒子push消息列表控件
    private XListView xListView;
    //消息通知控件
    private TextView newMessageNum;
    //消息通知适配器
    private NoticeMsgAdapter mAdapter;
    //未读消息数
    private int unReadMsgNum = 0;
    //当前消息源的渠道id
    private ArrayList<String> mChannelIdList = new ArrayList<String>();
    /**
     * Block name or contact name; used in the statistics titles, saved on instance state and
     * matched against one fixed title on item click.
     */
    private String mChatTitle = "";


    /**
     * Page size passed to each database query; onRefresh and onLoadMore fetch at most this many
     * rows per call.
     */
    private static final int MSG_NUMBER = 30;
    //查询数据库起始游标
    private int startIndex = 0;
    private static final String TAG = "NoticeMessageFragment";
    /**
     * Handler message code that triggers invalidStatistics; it is sent 300 ms after resume and
     * after each scroll that comes to rest.
     */
    private static final int MSG_INVALID_STATISTICS = 1;
    private RelativeLayout mRootDataLayout;
    private LinearLayout mEmptyLayout;
    /**
     * Context taken from the parent activity's that field; used for database calls, notification
     * cancelling and inflation.
     */
    private Activity that;
    /**
     * Block whose category ids become the channel filter; it is null when the fragment is rebuilt
     * through the no-argument constructor.
     */
    private MsgBlockEntity mBlockInfo;

    /**
     * Gets the delayed refresh, load-more and statistics work, plus the SDK events forwarded by
     * listener.
     */
    private MyHandler handler = new MyHandler(this);
    private PushMessageActivity mActivity;

    /**
     * Used when the system recreates the fragment; onCreateView then recovers mActivity from
     * getActivity().
     */
    public NoticeMessageFragment() {
    }

    /**
     * 构造方法
     *
     * @param activityPar 父activity对象
     */
    @SuppressLint("ValidFragment")
    public NoticeMessageFragment(SuningBaseActivity activityPar, MsgBlockEntity blockInfo) {
        // The cast below throws ClassCastException unless activityPar is a PushMessageActivity.
        super(activityPar);
        mActivity = (PushMessageActivity) activityPar;
        that = activityPar.that;
        mBlockInfo = blockInfo;
    }

    /**
     * True for subscription messages: it picks the subscription query and event and skips the
     * channel-id filter for new messages.
     */
    private boolean mIsSub;

    @SuppressLint("ValidFragment")
    public NoticeMessageFragment(SuningBaseActivity activityPar, MsgBlockEntity blockInfo, boolean isSub) {
        super(activityPar);
        mActivity = (PushMessageActivity) activityPar;
        that = activityPar.that;
        mBlockInfo = blockInfo;
        // Same setup as the two-argument constructor, plus the subscription flag.
        mIsSub = isSub;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs the work that listener and the delayed posts queue on handler.
        switch (msg.what) {
            case MSG_INVALID_STATISTICS:
                invalidStatistics();
                break;
            // 新push消息 / 新订阅消息
            case MessageConstant.MSG_ACTION_IN_NEW_PUSH_MSG:
            case MessageConstant.ACTION_IN_SUBSCRIPTION_MSG:
                // The listener puts the MessageEvent itself in obj, so this cast needs that event
                // to be a ReceiveMsgEvent.
                ReceiveMsgEvent newMsgEvent = (ReceiveMsgEvent)msg.obj;
                handlerNewPushMsg(newMsgEvent);
                break;
            default:
                break;
        }
    }

    /**
     * 弹出删除菜单
     *
     * @param parentView 父view
     */
    protected void showPopup(View parentView, final String msgId) {
        // 加载popupWindow的布局文件
        View view = LayoutInflater.from(that).inflate(R.layout.item_chat_menu, null);
        // Hides the second menu item and both divider lines, which leaves a single delete entry.
        ViewUtils.setViewsVisibility(View.GONE, view.findViewById(R.id.item_0_line)
                , view.findViewById(R.id.item_1_line)
                , view.findViewById(R.id.item_1));

        TextView contentView = (TextView) view.findViewById(R.id.item_0);
        contentView.setText("删除");

        // 40 dp in pixels, used in the vertical popup offset below.
        int diviw = DimenUtils.dip2px(that, 40);
        // 声明一个弹出框
        final PopupWindow[] popupWindow = new PopupWindow[1];

        // A one-element array lets the click listener, an anonymous class, reach the popup so it
        // can dismiss it.
        popupWindow[0] = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Opens the confirmation dialog first and then dismisses this popup; the deletion
                // itself waits for the dialog's confirm button.
                showDelDialog(msgId);
                popupWindow[0].dismiss();
            }
        });
        // Not focusable but touchable outside, so a tap elsewhere can close the popup without
        // taking focus from the list.
        popupWindow[0].setFocusable(false);
        popupWindow[0].setOutsideTouchable(true);

        popupWindow[0].setBackgroundDrawable(new BitmapDrawable());

        // setBackgroundDrawable(new BitmapDrawable())是设置弹出窗体的背景，这是一个必要的步骤
        popupWindow[0].showAsDropDown(parentView,
                parentView.getWidth() / 2 - DimenUtils.getFontWidth(that, contentView.getText().toString(), contentView) / 2,
                -(parentView.getHeight() + diviw - DimenUtils.dip2px(that, 69)));
    }

    /**
     * 删除消息对话框
     *
     * @param curMsgId 消息id
     */
    private void showDelDialog(final String curMsgId) {
        // On confirm, the row is deleted from the database and startIndex moves back one, so the
        // next page query does not skip a row now that one fewer is stored.
        View.OnClickListener dialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataBaseManager.deletePushMsgByMsgId(that, curMsgId);
                --startIndex;
                mAdapter.notifyDelMsgByMsgId(curMsgId);
                //删除消息时 清除对应的通知
                if (!TextUtils.isEmpty(curMsgId)) {
                    NoticeUtil.cancelNotice(that, curMsgId);
                }
                // This runs after the adapter's delete call, so the empty view appears once the
                // last message is gone.
                if (null != mDataArray && mDataArray.isEmpty()) {
                    showData(false);
                } else {
                    showData(true);
                }
            }
        };

        // Cancel does nothing beyond what the dialog does itself.
        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        };
        // The dialog is shown only while the activity is alive and this fragment is resumed;
        // otherwise the tap is ignored.
        if (mActivity != null && !mActivity.isFinishing() && isResumed()) {
			mActivity.displayChatAlertMessage(getResources().getString(R.string.chat_dialog_confirm_mesage),
					getResources().getString(R.string.chat_dialog_cancel),
					cancelListener,
					getResources().getString(R.string.chat_dialog_del),
					dialogListener);
		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first so there is a view to return even when the activity check
        // below finishes the activity.
        View view = inflater.inflate(R.layout.yx_activity_notice, container, false);
        if(mActivity == null){
            SuningLog.i(TAG, "mActivity is null");
            Activity activity = getActivity();
            // Without a PushMessageActivity host the fragment cannot work, so the host is finished
            // and the bare view is returned before any listener is registered.
            if(activity == null || !(activity instanceof PushMessageActivity)){
                if(activity != null){
                    activity.finish();
                }
                return view;
            }
            mActivity = (PushMessageActivity)getActivity();
            if(mActivity != null){
                that = mActivity.that;
            }
        }

        if(mActivity != null){
            initView(view);
        }

        // Resets the data list, startIndex and the unread count before the channel ids are
        // gathered.
        prepareViewInit();

        // A block gives a list of category ids; without one, only the conversation's single
        // channel id is used, and the page title follows whichever source applied.
        if (null != mBlockInfo) {
            ArrayList<String> channelIdList = mBlockInfo.getCategoryIdList();
            if (null != channelIdList) {
                mChannelIdList.addAll(channelIdList);
            }
            // Block type "0" gets the fixed title; every other block shows its own name.
            if ("0".equals(mBlockInfo.getBlockType())) {
                mActivity.setPageTitle("消息");
            } else {
                mActivity.setPageTitle(mBlockInfo.getBlockName());
            }
            mChatTitle = mBlockInfo.getBlockName();
        } else if (mActivity.getConversation() != null) {
            mChannelIdList.add(mActivity.getConversation().getChannelId());
            mActivity.setPageTitle(mActivity.getConversation().getContactName());
            mChatTitle = mActivity.getConversation().getContactName();
        }

        // Marks the gathered channels as read before the listener is registered.
        updatePushMsgReadStatus();
        //注册sdk事件监听器
        MsgAction[] msgAction;
        // Listens for exactly one action, matching the query mode chosen by mIsSub.
        if (mIsSub) {
            msgAction = new MsgAction[]{MsgAction.ACTION_IN_NEW_SUBSCRIPTION_MSG};
        } else {
            msgAction = new MsgAction[]{MsgAction.ACTION_IN_NEW_PUSH_MSG};
        }
        EventNotifier.getInstance().registerMessageEventListener(msgAction, listener);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        SuningLog.i(TAG, "_fun#onHiddenChanged : hidden = " + hidden);
        // Runs only when the fragment becomes visible again, not when it is hidden.
        if (null != mChannelIdList && !mChannelIdList.isEmpty() && !hidden) {
            //重新显示时 清除对应的channelId的通知
            for (String channelId : mChannelIdList) {
                if (!TextUtils.isEmpty(channelId)) {
                    NoticeUtil.cancelNotice(that, channelId);
                }
            }

        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 页面初始化前相关参数设置
     */
    private void prepareViewInit() {
        // The adapter and the list view may still be null here, so both are checked before use.
        mDataArray.clear();
        startIndex = 0;
        unReadMsgNum = 0;
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        if (null != xListView) {
            xListView.hideFooterView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG, "onResume");
        //查询消息数据库
        getPushDataMsg(true);
        // Visible-item statistics are read 300 ms later through MSG_INVALID_STATISTICS.
        handler.sendEmptyMessageDelayed(MSG_INVALID_STATISTICS,300);
        sourceFrom();
    }
    private void sourceFrom() {
        YXUserService.getInstance().serSourceFrom(getString(R.string.one_level_source_message_center));
    }
    @Override
    public void onDestroy() {
        //取消sdk事件注册
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Posts the gathered statistics before the superclass pause.
        doPushAckCount();
        super.onPause();
    }

    /**
     * 重置当前消息为已读
     */
    private void updatePushMsgReadStatus() {
        // Sets read state 1 for every message in the channel ids and then recounts unread messages
        // in a background task.
        if (null == mBlockInfo) {
            if (null != mChannelIdList && !mChannelIdList.isEmpty()) {
                DataBaseManager.updatePushMessageReadStateByChannelArray(that, mChannelIdList, 1);
                TaskManager.execute(new MsgUnreadNumNoticeRunnable(that, YXUserService.getInstance()));
            }
        } else {
            // With a block, messages are marked read only if this block is the activity's current
            // block.
            if (null != mChannelIdList && !mChannelIdList.isEmpty() && mBlockInfo.equals(mActivity.getCurrentBlock())) {
                DataBaseManager.updatePushMessageReadStateByChannelArray(that, mChannelIdList, 1);
                TaskManager.execute(new MsgUnreadNumNoticeRunnable(that, YXUserService.getInstance()));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the channel ids and title under the keys "gId" and "contactName".
        outState.putStringArrayList("gId", mChannelIdList);
        outState.putString("contactName", mChatTitle);
        super.onSaveInstanceState(outState);
    }

    private void initView(View view){
        // Sets up the back button and title in the activity's own layout, outside this fragment's
        // view.
        initTitleView();
        mRootDataLayout = (RelativeLayout) view.findViewById(R.id.yx_ll_notice_list_parant);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        newMessageNum = (TextView) view.findViewById(R.id.txt_notice_new_message_num);
        // Starts hidden; changeUnReadMessageNum controls it after this.
        newMessageNum.setVisibility(View.GONE);
        newMessageNum.setOnClickListener(this);
        xListView = (XListView) view.findViewById(R.id.xlistview_notice);
        // The adapter gets mDataArray itself, so changes to the list show after a notify call.
        mAdapter = new NoticeMsgAdapter(mActivity, mActivity.that, mDataArray);
        mAdapter.setSubItemClickListener(mSubItemClickListener);
        mAdapter.setSubLongItemClickListener(mSubLongItemClickListener);
        xListView.setAdapter(mAdapter);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        // Starts the pull-refresh state as soon as the list is set up.
        xListView.pullRefreshing();
        xListView.setDividerHeight(0);
        xListView.setOnItemLongClickListener(itemLongClick);
        xListView.setOnItemClickListener(itemClick);
        xListView.setOnScrollListener(scrollListener);
        //设置滚动模式为以ListView的最后一项为底部
        xListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
    }

    private void initTitleView(){
        if(mActivity != null){
            // Needs the activity to contain views with ids btn_back and title; a missing view
            // would cause a NullPointerException here.
            LinearLayout backTextButton = (LinearLayout) mActivity.findViewById(R.id.btn_back);
            backTextButton.setVisibility(View.VISIBLE);
            backTextButton.setOnClickListener(this);
            mTitleView = (TextView) mActivity.findViewById(R.id.title);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(getString(R.string.notice_title));
        }
    }

    /**
     * 跳到底部
     *
     * @param flag 是否跳到底部
     */
    private void jumpToBottom(boolean flag) {
        SuningLog.e(TAG, "isjump = " + flag);
        // true resets the unread count after refreshing the list, and false adds one; in both
        // cases the indicator is then updated.
        if (flag) {
            mAdapter.notifyDataSetChanged();
            xListView.setSelection(xListView.getBottom());
            xListView.invalidateViews();
            unReadMsgNum = 0;
        } else {
            unReadMsgNum++;
        }
        changeUnReadMessageNum(unReadMsgNum);
    }

    /**
     * 新消息通知控件显示隐藏逻辑处理
     * @param unreadCount 未读消息数
     */
    private void changeUnReadMessageNum(int unreadCount) {
        // The check reads the field, not unreadCount. Every caller passes unReadMsgNum, so the two
        // agree.
        if (unReadMsgNum == 0) {
            newMessageNum.setText("0");
            newMessageNum.setVisibility(View.GONE);
        } else {
            newMessageNum.setVisibility(View.GONE);
            newMessageNum.setText(String.valueOf(unreadCount));
        }
    }

    @Override
    public void onClick(View v) {
        // The back button and the new-message indicator share this listener, and other ids are
        // ignored.
        if (v.getId() == R.id.btn_back) {
            mActivity.onBackPressed();
        }
        else if (v.getId() == R.id.txt_notice_new_message_num) {
            // Tapping the indicator clears the count and then calls jumpToBottom(true).
            unReadMsgNum = 0;
            changeUnReadMessageNum(unReadMsgNum);
            jumpToBottom(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the activity handles back presses itself.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onTouchDown() {
    }

    @Override
    public void onRefresh() {
        // After a one-second delay the list is cleared, rows are reloaded from index 0 and the
        // refresh spinner stops.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 清除界面消息数据
                mDataArray.clear();
                startIndex = 0;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                //刷新消息列表
                getPushDataMsg(true);
                // 停止界面刷新按钮的旋转
                xListView.stopRefresh();
            }

        }, 1000);
    }

    protected void handlerNewPushMsg(ReceiveMsgEvent newMsgEvent) {
        if (newMsgEvent == null) {
            SuningLog.w(TAG, "_fun#handlerNewPushMsg:null msg event");
            return;
        }
        // The copy of the message stored in the database is used when one exists; otherwise the
        // entity carried by the event is kept.
        PushMsgEntity newPushMsg = (PushMsgEntity)newMsgEvent.getMsgEntity();
        if (newPushMsg != null) {
            if (mIsSub) {
                PushMsgEntity querySubscriptionMsg = DataBaseManager.querySubscriptionMessageByMsgId(mActivity, newPushMsg.getMsgId());
                newPushMsg = querySubscriptionMsg == null ? newPushMsg : querySubscriptionMsg;
            } else {
                PushMsgEntity queryPushMsg = DataBaseManager.queryPushMessageByMsgId(mActivity, newPushMsg.getMsgId());
                newPushMsg = queryPushMsg == null ? newPushMsg : queryPushMsg;
            }

        }
        SuningLog.i(TAG, "_fun#handlerNewPushMsg:newPushMsg = " + newPushMsg);
        // Subscription mode takes every new message, and push mode takes only messages whose
        // channel id is in mChannelIdList.
        if (mIsSub || (mChannelIdList != null && mChannelIdList.contains(newPushMsg.getChannelId()))) {
            //计算过期标记
            newPushMsg.setIsExpired(PushUtils.getMsgIsExpired(newPushMsg.getExpireTime()));
            // The new row counts toward startIndex too, so the next page offset includes rows
            // added by events as well as by queries.
            ++startIndex;
            // New messages go to index 0 and the list scrolls to the top to show them.
            mDataArray.add(0, newPushMsg);
            mAdapter.notifyDataSetChanged();
            xListView.setSelection(0);
            xListView.setSelected(true);
            // 0 表示未读
            if (0 == newPushMsg.getReadState()) {
                ++unReadMsgNum;
            }
            showData(true);
            //记录统计
            PushStatistics.getInstance().putStatistics("3", newPushMsg);
        }
    }

    @Override
    public void onLoadMore() {
        // Like onRefresh, but keeps the loaded rows and fetches the next page from startIndex
        // after one second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载更多消息
                getPushDataMsg(false);
                // 停止界面加载更多按钮的旋转
                xListView.stopLoadMore();
            }
        }, 1000);
    }

    /**
     * 从数据库读取消息数据
     *
     * @param isFirst 是否第一次初始化
     */
    private void getPushDataMsg(boolean isFirst) {
        // With no channel ids nothing is queried and the empty view is shown.
        SuningLog.e(TAG, "_fun#getPushDataMsg:" + mChannelIdList + " startIndex = " + startIndex);
        if (mChannelIdList != null && !mChannelIdList.isEmpty()) {
            List<PushMsgEntity> pushMsgList = null;
            if (mIsSub) {
                pushMsgList = DataBaseManager.querySubscribePushMsg(that, mChannelIdList, startIndex, MSG_NUMBER);
            } else {
                //查询指定channelId的消息列表
                pushMsgList = DataBaseManager.queryPushMsgsByChannelIdArray(that, mChannelIdList, startIndex, MSG_NUMBER);
            }
            // On load-more this position is restored: the first visible row when new rows came
            // back, the last visible row when none did.
            int position = 0;
            if (pushMsgList != null && pushMsgList.size() > 0) {
                position = xListView.getFirstVisiblePosition();
                SuningLog.e(TAG, "_fun#getPushDataMsg:  old data size = " + pushMsgList.size() + ",old select = " + position);
                // Each returned row moves startIndex forward by one; for example, 30 rows from
                // offset 30 leave startIndex at 60.
                for (PushMsgEntity entryMsg : pushMsgList) {
                    ++startIndex;
                    mDataArray.add(entryMsg);
                }
            } else {
                //当未查询到后面数据时 将select 置为最后一项
                position = xListView.getLastVisiblePosition();
            }
            //按时间排序
            Collections.sort(mDataArray);
            SuningLog.i(TAG, "_fun#getPushDataMsg: mDataArray = " + mDataArray);
            if (null != mDataArray) {
                // A first load refreshes the adapter and decides the footer; load-more invalidates
                // the adapter and jumps back to the saved position.
                if (isFirst) {
                    mAdapter.notifyDataSetChanged();
                    //当刷新之后如果数据小于10条不显示上拉加载更多
                    if (mDataArray.size() < 10) {
                        xListView.hideFooterView();
                    } else {
                        xListView.showFooterView();
                    }

                    // When opened from a push, the list is moved to the top after 200 ms.
                    if (mActivity.isFromPush()) {
                        xListView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                xListView.setSelection(0);
                            }

                        }, 200);
                    }
                } else {
                    mAdapter.notifyDataSetInvalidated();
                    xListView.setSelection(position);
                    xListView.setSelected(true);
                }
            } else {
                xListView.hideFooterView();
            }

            // Shows the list when there is at least one row and the empty layout otherwise.
            if (null != mDataArray && !mDataArray.isEmpty()) {
                showData(true);
            } else {
                showData(false);
            }
        } else {
            showData(false);
        }
    }

    /**
     * Switches between the data layout and the empty layout; exactly one of the two is visible.
     */
    private void showData(boolean isShow) {
        if (isShow) {
            mEmptyLayout.setVisibility(View.GONE);
            mRootDataLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRootDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 进行push统计上报
     */
    private void doPushAckCount() {
        // Without a context or a network connection nothing is posted or popped.
        if (null == that || !NetworkUtil.isNetworkAvailable(that)) {
            SuningLog.i(TAG, "_fun#doPushAckCount: network is invalid");
            return;
        }
        String mDetail = PushStatistics.getInstance().popStatistics();
        String mCurrentId = getCurrentUid();
        SuningLog.w(TAG, "_fun#doPushAckCount: statistics = " + mDetail + ",uid = " + mCurrentId);
        // A post is made only when popStatistics returned a non-empty string; the user id may be
        // "".
        if (!TextUtils.isEmpty(mDetail)) {
            PushActCountProcessor processor = new PushActCountProcessor(that.getApplicationContext());
            processor.post(mCurrentId, mDetail);
        }

    }

    /**
     * 获取当前登录人id
     */
    private String getCurrentUid() {
        // Returns "" when there is no activity or no user info; otherwise it returns custNum.
        if (null == mActivity) {
            SuningLog.w(TAG, "_fun#getCurrentUid: activity is null");
            return "";
        }
        YXUserInfo userInfo = YunxinChatConfig.getInstance(that).getUserInfo();
        return null == userInfo ? "" : userInfo.custNum;
    }

    /**
     * 进行push消息记录统计
     */
    private void invalidStatistics() {
        if (null == xListView || null == mDataArray || mDataArray.isEmpty()) {
            return;
        }
        // Visible positions are moved back one step before indexing mDataArray, and the loop stops
        // at last or at the list end, whichever comes first.
        int first = xListView.getFirstVisiblePosition();
        int last = xListView.getLastVisiblePosition();
        SuningLog.i(TAG, "_fun#invalidStatistics:firstVisiblePosition = " + first
                + ",lastVisiblePosition = " + last);
        int listSize = mDataArray.size();
        // For example, first 3, last 8 and 20 rows record indices 2 through 8; first 0 starts at
        // 0, and a negative first records nothing.
        int start = (first >= 0) ? ((first > 0) ? first - 1 : first) : -1;
        if (start >= 0) {
            for (int curPos = start; curPos < listSize && curPos <= last; curPos++) {
                //记录可见项的展示统计
                PushStatistics.getInstance().putStatistics("3", mDataArray.get(curPos));
            }
        }
    }

    /**
     * Returns "云信push_" for push entry and "云信消息_" otherwise, followed by the title or "通知信息" when
     * the title is empty.
     */
    public String getPagerStatistics() {
        StringBuffer sb = new StringBuffer();
        String title = mChatTitle;
        if (TextUtils.isEmpty(title)) {
            title = "通知信息";
        }

        if (null != mActivity && mActivity.isFromPush()) {
            return sb.append("云信push_").append(title).toString();
        }
        return sb.append("云信消息_").append(title).toString();
    }

    @Override
    public String getStatisticsTitle() {
        StringBuffer sb = new StringBuffer();
        String title = mChatTitle;
        if (TextUtils.isEmpty(title)) {
            title = "通知信息";
        }


        if (null != mActivity && mActivity.isFromPush()) {
            return sb.append("云信push_").append(title).toString();
        }
        return sb.append("云信消息_").append(title).toString();
    }

    private XListView.OnXScrollListener scrollListener = new XListView.OnXScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a scroll that has stopped schedules statistics, 300 ms later; scrolling in
            // progress does nothing.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                SuningLog.i(TAG, "_innerClass#OnXScrollListener:scrollState is idle");
                handler.sendEmptyMessageDelayed(MSG_INVALID_STATISTICS,300);
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }

        @Override
        public void onXScrolling(View view) {

        }
    };
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
            // Records the click under tag "2" and opens the message's detail action with source
            // code 9.
            PushMsgEntity messageEntity = (PushMsgEntity)parent.getItemAtPosition(position);
            PushStatistics.getInstance().putStatistics("2", messageEntity);
            ActivityJumpUtils.analysisPushDetailAction(mActivity, messageEntity, 9, false);

            // A custom event is sent only when the title equals this fixed string.
            if ("精选活动".equals(mChatTitle)) {
                YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14303$@$1430300$@$143030000");
            }

            if(messageEntity != null){
                //点击后清除对应的通知
                NoticeUtil.cancelNotice(that, messageEntity.getMsgId());
            }
        }
    };
    private AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            SuningLog.i(TAG, "OnItemLongClickListener");
            // Only opens the popup when the list has data, position is within the guarded range
            // and the item is non-null; it always returns true, so a normal click does not follow
            // the long press.
            if (mDataArray != null && !mDataArray.isEmpty() && position <= mDataArray.size()) {
                PushMsgEntity msgEntity = (PushMsgEntity)parent.getItemAtPosition(position);
                if (msgEntity != null) {
                    showPopup(view, msgEntity.getMsgId());
                }

            }
            return true;
        }
    };

    private NoticeMsgAdapter.OnSubItemClickListener mSubItemClickListener = new NoticeMsgAdapter.OnSubItemClickListener() {
        @Override
        public void onClick(String itemAction, String itemHref,String itemAdId, String msgId) {
            SuningLog.i(TAG, "itemAction = " + itemAction + ",itemHref = " + itemHref+",itemAdId = "+itemAdId);
            // Opens the sub-item's own action and link with the same source code 9 used for
            // whole-item clicks.
            ActivityJumpUtils.goDetailAction(mActivity, itemAction, itemHref, itemAdId, 9, false);
            //点击后清除对应的通知
            if (!TextUtils.isEmpty(msgId)) {
                NoticeUtil.cancelNotice(that, msgId);
            }
        }
    };
    private NoticeMsgAdapter.OnSubLongItemClickListener mSubLongItemClickListener = new NoticeMsgAdapter.OnSubLongItemClickListener() {
        @Override
        public void onLongClick(String msgId, View v) {
            showPopup(v, msgId);
        }
    };

    private MessageEventListener listener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent messageEvent) {
            // Each handled action becomes a handler message whose obj is the event, so the event
            // is handled in handleMessage; other actions are dropped.
            Message msg = new Message();
            switch (messageEvent.getAction()) {
                case ACTION_IN_NEW_PUSH_MSG:
                    msg.what = MessageConstant.MSG_ACTION_IN_NEW_PUSH_MSG;
                    msg.obj = messageEvent;
                    handler.sendMessage(msg);
                    break;
                case ACTION_IN_NEW_SUBSCRIPTION_MSG:
                    msg.what = MessageConstant.ACTION_IN_SUBSCRIPTION_MSG;
                    msg.obj = messageEvent;
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set in initTitleView and given the notice title there.
     */
    private TextView mTitleView;
}
