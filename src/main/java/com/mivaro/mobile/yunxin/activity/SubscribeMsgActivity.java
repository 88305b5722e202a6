/*
 * Shows the push messages of one subscription and lets the user open, delete and reload them. It
 * works in one of two modes, chosen by the "from" extra. History mode ("subscribeHistory") pages
 * messages from the server through QuerySubscriptionHistoryMsgProcessor, and mHandler receives the
 * results. Every other mode reads pages of MSG_NUMBER rows from the local database at offset
 * startIndex. For subscriptions of type 3 outside history mode, older pages are put on top and new
 * messages at the bottom. New messages also arrive live from EventNotifier and are passed through
 * mHandler to handlerNewPushMsg. Expired messages are collected while paging and deleted from the
 * database when the user leaves.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.NoticeMsgAdapter;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetSubscriptionInfoProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QuerySubscriptionHistoryMsgProcessor;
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
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.comparator.MsgDescComparator;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.view.xlist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推送消息历史消息列表（订阅号消息列表）
 */
public class SubscribeMsgActivity extends SuningBaseActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    private static final String TAG = "SubscribeMsgActivity";
    /**
     * Holds this same activity; it is set in onCreate, and the handler treats null or finishing as
     * a reason to drop messages.
     */
    private SuningBaseActivity mActivity;
    private Context mContext;
    private LinearLayout mRootDataLayout;
    private LinearLayout mEmptyLayout;
    private LinearLayout mShopLayout;
    private XListView mListView;
    private NoticeMsgAdapter mAdapter;
    /**
     * The list shown on screen, handed to NoticeMsgAdapter in initView; code that changes it then
     * calls a notify method on the adapter.
     */
    private List<PushMsgEntity> mDataArray = new ArrayList<PushMsgEntity>();
    private SubscriptionEntity mSubscription;
    private TextView mTitleView;
    private ImageView mNaviYi;
    private LinearLayout mContactpLayout;
    private LinearLayout mGoLayout;
    private LinearLayout mNewLayout;
    private View mViewShop;
    private View mContactpLayoutDivider;
    /**
     * Page size used both for database queries and to decide whether another page may exist.
     */
    private static final int MSG_NUMBER = 10;
    /**
     * Offset of the next local database page: each message read (expired ones too) or received
     * adds one, each deletion subtracts one, and clearAdapter resets it to 0.
     */
    private int startIndex = 0;
    /**
     * Replaced by the "from" extra in getIntentData, which can make it null; isFromHistory still
     * works then.
     */
    private String mFrom = "subscribeList";
    /**
     * When true, onBackPressed first routes to another page before closing this one.
     */
    private boolean fromNotice = false;
    /**
     * Messages found expired while paging; TimeToUpdatePushMsgRunnable deletes them from the
     * database on back press.
     */
    private List<PushMsgEntity> mDeleteDataArray = new ArrayList<PushMsgEntity>();
    /**
     * Allows only one history request at a time; the handler sets it back to true on success or
     * failure.
     */
    private boolean queryHisMsg = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_msg_list, true);
        mActivity = this;
        mContext = that;
        // initView must run before getIntentData, because setTitle and setCShopView in
        // getIntentData use the views found there.
        initView();
        getIntentData();
        registerBackReceiver();
    }

    /**
     * Falls back to a string resource when there is no subscription or its name is empty; the
     * navi_yi icon that opens the info page is hidden in history mode.
     */
    private void setTitle() {
        if(mSubscription != null && !TextUtils.isEmpty(mSubscription.getSubscriptionName())) {
            mTitleView.setText(mSubscription.getSubscriptionName());
        } else {
            mTitleView.setText(mContext.getResources().getString(R.string.subscription_name));
        }

        if(isFromHistory()) {
            mNaviYi.setVisibility(View.GONE);
        } else {
            mNaviYi.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFromHistory() {
        // Calling equals on the literal keeps a null mFrom from throwing; null counts as not
        // history.
        if("subscribeHistory".equals(mFrom)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills mSubscription either from the "subscribe" parcelable or, for "push", from the database
     * by category code and type. A network fetch is the last resort for "push".
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            mSubscription = intent.getParcelableExtra("subscribe");
            SuningLog.i(TAG, "getIntentData mSubscription = " + mSubscription);
            mFrom = intent.getStringExtra("from");
            fromNotice = intent.getBooleanExtra("fromNotice", false);
            SuningLog.i(TAG, "getIntentData mFrom = " + mFrom);
            SuningLog.i(TAG, "getIntentData fromNotice = " + fromNotice);
            // For "push", the subscription is found by categoryCode and categoryType. An empty
            // code or a type of 0 or less is rejected.
            if("push".equals(mFrom)) {
                String channelCode = intent.getStringExtra("categoryCode");
                int channelType = intent.getIntExtra("categoryType",0);
                if(TextUtils.isEmpty(channelCode) || channelType <= 0) {
                    if(mActivity != null) {
                        mActivity.displayToast("\u6ca1\u6709\u627e\u5230\u76f8\u5173\u8ba2\u9605\u4fe1\u606f");
                    }
                    // finish() does not return from this method, so the title and shop setup below
                    // still run.
                    finish();
                } else {
                    mSubscription = DataBaseManager.querySubscriptionItem(that, channelCode, channelType);
                    if (null == mSubscription) {
                        //本地没有订阅号信息，需要请求接口获取订阅号信息
                        new GetSubscriptionInfoProcessor(that, new GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener() {
                            @Override
                            public void onSuccess(SubscriptionEntity subscription) {
                                hideInnerLoadView();
                                SuningLog.i(TAG, "_fun#get:on success info = " + subscription);
                                mSubscription = subscription;
                                setTitle();
                                setCShopView();
                                getMsgList();
                            }

                            @Override
                            public void onFailed() {
                                hideInnerLoadView();
                                SuningLog.i(TAG, "_fun#updateSubscribeInfo:on failed");
                            }
                        }).post(getUserIdByActivity(that, mActivity), channelCode, channelType);
                    }
                }
            }
        }
        // Runs on every path, even while the network lookup above is pending with mSubscription
        // still null; setTitle then shows the default name.
        setTitle();
        setCShopView();

        if(!isFromHistory()) {
            updateSubscribeInfo();
        }
    }

    /**
     * Returns the customer number from YunxinChatConfig. An empty or missing one falls back to the
     * activity's user service. "-1" is kept only when context is null and no activity service is
     * available. For example, a non-null context with no user info gives "", and then the
     * service's getCustNum is used.
     */
    public String getUserIdByActivity(Context context, SuningBaseActivity activity) {
        String user = "-1";
        if (null != context) {
            YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
            user = userInfo == null ? "" : userInfo.custNum;
        }
        if (TextUtils.isEmpty(user)) {
            if (null != activity && null != activity.getUserService()) {
                user = activity.getUserService().getCustNum();
            }
        }
        return user;
    }


    /**
     * 订阅会员信息是C店，添加两个入口
     */
    private void setCShopView() {
        // The shop entries appear only outside history mode and for subscription type 3.
        // Pull-to-load-more is turned off for them, because older pages come in through
        // pull-to-refresh instead (see onRefresh).
        if (!isFromHistory() && mSubscription != null && 3 == mSubscription.getSubscriptionType()) {
            String code = mSubscription.getSubscriptionCode();
            if(!TextUtils.isEmpty(code)) {
                // Leading zeros are stripped before the prefix test, so a code "0007123" becomes
                // "7123". That starts with "7", and the contact entry and its divider are shown.
                code = code.replaceFirst("0+", "");
                if(code.startsWith("7")) {
                    mViewShop.setVisibility(View.VISIBLE);
                    mShopLayout.setVisibility(View.VISIBLE);
                    mContactpLayout.setVisibility(View.VISIBLE);
                    mContactpLayoutDivider.setVisibility(View.VISIBLE);
                    mListView.setPullLoadEnable(false);
                } else {
                    mViewShop.setVisibility(View.VISIBLE);
                    mShopLayout.setVisibility(View.VISIBLE);
                    mContactpLayout.setVisibility(View.GONE);
                    mContactpLayoutDivider.setVisibility(View.GONE);
                    mListView.setPullLoadEnable(false);
                }
            } else {
                mViewShop.setVisibility(View.VISIBLE);
                mShopLayout.setVisibility(View.VISIBLE);
                mContactpLayout.setVisibility(View.GONE);
                mContactpLayoutDivider.setVisibility(View.GONE);
                mListView.setPullLoadEnable(false);
            }
        } else {
            // The contact entry is left as it is here; it only becomes visible through the branch
            // above.
            mViewShop.setVisibility(View.GONE);
            mShopLayout.setVisibility(View.GONE);
            mListView.setPullLoadEnable(true);
        }
    }

    /**
     * Refetches subscription details from the server when the stored copy is stale. Only the
     * database row is updated; mSubscription on screen keeps its current values.
     */
    private void updateSubscribeInfo() {
        if (null == mSubscription) {
            SuningLog.w(TAG, "_fun#updateSubscribeInfo:conversation is empty");
            return;
        }
        String subscriptionCode = mSubscription.getSubscriptionCode();
        if (TextUtils.isEmpty(subscriptionCode)) {
            SuningLog.w(TAG, "_fun#updateSubscribeInfo:conversation subscription code is empty");
            return;
        }
        long lastUpdateTime = mSubscription.getLastUpdateTime();
        long nowTime = DataUtils.getStepMessageTime();
        // 86400000 is 24 hours in milliseconds, so if both times use milliseconds, the refresh
        // happens when the stored info is more than a day old.
        if ((nowTime - lastUpdateTime) > 86400000L) {
            SuningLog.i(TAG, "_fun#updateSubscribeInfo:need update subscribe information");
            new GetSubscriptionInfoProcessor(that, new GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener() {
                @Override
                public void onSuccess(SubscriptionEntity subscription) {
                    SuningLog.i(TAG, "_fun#updateSubscribeInfo:on success info = " + subscription);
                    //更新返回的订阅号信息到本地数据库
                    DataBaseManager.updateSubscriptionInfo(that, subscription);
                }

                @Override
                public void onFailed() {
                    SuningLog.i(TAG, "_fun#updateSubscribeInfo:on failed");
                }
            }).post(getUserIdByActivity(that, mActivity), mSubscription.getSubscriptionCode(), mSubscription.getSubscriptionType());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG, "onResume");

        if(null != mActivity) {
            // The loading view is hidden later by getMsgList, by the user-info callbacks or by the
            // handler when a history request ends.
            mActivity.displayInnerLoadView();
        }

        // If the login fails with result 3, mLoginListener closes this activity.
        if (null != mActivity && !mActivity.isLogin()) {
            mActivity.gotoLogin(mLoginListener);
        }

        // The first page is loaded from inside this callback, after user info is known, and only
        // while the list is still empty.
        getLoginUserInfo();
        sourceFrom();

        //注册消息监听
        EventNotifier.getInstance().registerMessageEventListener(
                new MsgAction[]{MsgAction.ACTION_IN_NEW_SUBSCRIPTION_MSG}, listener);
    }

    private void sourceFrom() {
        YXUserService.getInstance().serSourceFrom(getString(R.string.one_level_source_message_center));
    }

    @Override
    public void onDestroy() {
        //反注册消息监听
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        // Drops pending delayed refresh and load-more runnables and queued messages, so none of
        // them touch views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Forwards new-subscription-message events to mHandler, so list changes run in handleMessage
     * on the looper of the thread that created the activity. History mode ignores live messages.
     */
    private MessageEventListener listener = new MessageEventListener() {

        @Override
        public void onEvent(MessageEvent event) {
            Message msg = new Message();
            if (event.getAction() == MsgAction.ACTION_IN_NEW_SUBSCRIPTION_MSG) {
                SuningLog.i(TAG,"isFromHistory()=" + isFromHistory());
                if(isFromHistory()) {
                    return;
                }
                msg.what = MessageConstant.ACTION_IN_SUBSCRIPTION_MSG;
                msg.obj = event;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Closes the activity when the login started in onResume reports result 3.
     */
    private YXUserService.LoginResultListener mLoginListener = new YXUserService.LoginResultListener() {
        @Override
        public void onLoginResult(int loginResult) {
            if (3 == loginResult && null != mActivity && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    };

    /**
     * On failure only the loading view is hidden. On success the first page loads if nothing is
     * shown yet; otherwise the existing list is kept.
     */
    public void getLoginUserInfo() {
        if (null != mActivity) {
            mActivity.getUserInfo(new PluginUserInvokeListener() {
                @Override
                public boolean fail() {
                    if (null != mActivity) {
                        mActivity.hideInnerLoadView();
                    }
                    return false;
                }

                @Override
                public void sucess(YXUserInfo t) {
                    if (mDataArray.isEmpty()) {
                        getMsgList(); // 在请求到用户信息后，再请求消息
                    } else {
                        if (null != mActivity) {
                            mActivity.hideInnerLoadView();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Read status is updated only for the local list; history mode leaves the database alone.
        if(!isFromHistory()) {
            updatePushMsgReadStatus();
        }
        super.onPause();
    }

    /**
     * If the subscription has unread messages, it marks them read and lowers the conversation's
     * unread count by that number. It then runs MsgUnreadNumNoticeRunnable on TaskManager. It does
     * nothing when the count is 0.
     */
    private void updatePushMsgReadStatus() {
        if(null != mSubscription) {
            int numUnRead = DataBaseManager.querySubscriptionMessageUnReadNum(that, mSubscription.getSubscriptionCode(),
                    mSubscription.getCategoryType());
            SuningLog.i(TAG, "numUnRead = " + numUnRead);
            if (numUnRead > 0) {
                DataBaseManager.updateSubscriptionMessageReadState(that, mSubscription.getSubscriptionCode(),
                        mSubscription.getCategoryType(), 1);
                DataBaseManager.updateSubscriptionConversationShowUnreadCount(that, mSubscription.getCategoryType(), -1, numUnRead);
                TaskManager.execute(new MsgUnreadNumNoticeRunnable(that, YXUserService.getInstance()));
            }
        }
    }

    private void initView() {
        initTitleView();

        mRootDataLayout = (LinearLayout) mActivity.findViewById(R.id.content_layout);
        mEmptyLayout = (LinearLayout) mActivity.findViewById(R.id.empty_layout);
        mListView = (XListView) mActivity.findViewById(R.id.xlistview);
        mViewShop = mActivity.findViewById(R.id.view_shop);
        mShopLayout = (LinearLayout) mActivity.findViewById(R.id.line_shop);
        mContactpLayout = (LinearLayout) mActivity.findViewById(R.id.contact_layout);
        mContactpLayoutDivider = mActivity.findViewById(R.id.contact_layout_divider);
        mContactpLayout.setOnClickListener(this);
        mGoLayout = (LinearLayout) mActivity.findViewById(R.id.go_layout);
        mGoLayout.setOnClickListener(this);
        mNewLayout = (LinearLayout) mActivity.findViewById(R.id.new_layout);
        mNewLayout.setOnClickListener(this);

        // The adapter gets mDataArray itself, and its sub-item click and long-click callbacks lead
        // back to the listeners below.
        mAdapter = new NoticeMsgAdapter(mActivity, mActivity.that, mDataArray);
        mAdapter.setSubItemClickListener(mSubItemClickListener);
        mAdapter.setSubLongItemClickListener(mSubLongItemClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // Starts in the refreshing state; onRefresh later calls stopRefresh.
        mListView.pullRefreshing();
        mListView.setDividerHeight(0);
        mListView.setOnItemLongClickListener(mItemLongClick);
        mListView.setOnItemClickListener(mItemClick);
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
    }

    private void initTitleView() {
        if (null != mActivity) {
            LinearLayout backLayout = (LinearLayout) mActivity.findViewById(R.id.btn_back);
            backLayout.setVisibility(View.VISIBLE);
            backLayout.setOnClickListener(this);

            mTitleView = (TextView) mActivity.findViewById(R.id.title);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(getString(R.string.notice_title));

            Button rightBtn = (Button)  mActivity.findViewById(R.id.btn_right);
            rightBtn.setVisibility(View.GONE);

            mNaviYi = (ImageView)  mActivity.findViewById(R.id.navi_yi);
            mNaviYi.setImageResource(R.drawable.subscript_self);
            mNaviYi.setVisibility(View.VISIBLE);
            mNaviYi.setOnClickListener(this);
        }
    }

    /**
     * Each entry reports a click event with the subscription code appended plus a custom event,
     * then navigates. Nothing happens while mSubscription is null.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            if (null != mActivity) {
                mActivity.onBackPressed();
            }
        } else if(v.getId() == R.id.navi_yi) {
            if(null != mSubscription) {
                YunXinDepend.getInstance().setClickEvent("1431102_" + mSubscription.getSubscriptionCode());
                YunXinDepend.getInstance().setCustomEvent("comclick",
                        "pageid$@$modid$@$eleid",
                        "14302$@$1430202$@$143020200");

                // SubscribeInfoActivity is opened as a plugin activity, with the current
                // subscription passed in the "subscribe" extra.
                DLIntent intent = new DLIntent();
                intent.putExtra("subscribe", mSubscription);
                intent.setPluginPackage("com.mivaro.mobile.yunxin");
                intent.setPluginClass("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
                if(null != mActivity) {
                    mActivity.startPluginActivity(intent);
                }
            }
        } else if(v.getId() == R.id.contact_layout) {
            if(null != mSubscription) {
                YunXinDepend.getInstance().setClickEvent("1431103_" + mSubscription.getSubscriptionCode());
                YunXinDepend.getInstance().setCustomEvent("comclick",
                        "pageid$@$modid$@$eleid",
                        "14302$@$1430201$@$143020100");
                ActivityJumpUtils.goToChat(mActivity, mSubscription.getShopCode(), "subscription");
            }
        } else if(v.getId() == R.id.go_layout) {
            if(null != mSubscription) {
                YunXinDepend.getInstance().setClickEvent("1431104_" + mSubscription.getSubscriptionCode());
                YunXinDepend.getInstance().setCustomEvent("comclick",
                        "pageid$@$modid$@$eleid",
                        "14302$@$1430201$@$143020101");
                ActivityJumpUtils.gotoShop(mActivity, mSubscription.getShopCode());
            }
        } else if(v.getId() == R.id.new_layout) {
            if(null != mSubscription) {
                YunXinDepend.getInstance().setClickEvent("1431105_" + mSubscription.getSubscriptionCode());
                YunXinDepend.getInstance().setCustomEvent("comclick",
                        "pageid$@$modid$@$eleid",
                        "14302$@$1430201$@$143020102");
                ActivityJumpUtils.pageRouter(that, 0, 1148, mSubscription.getShopCode(), null);
            }
        }
    }

    /**
     * Runs after a 1 s delay on mHandler. History mode and non-type-3 subscriptions clear the list
     * and reload from the start. Type 3 keeps the list and, through refreshAdapter, puts the next
     * older database page on top.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isFromHistory() || (mSubscription != null && 3 != mSubscription.getSubscriptionType())) {
                    clearAdapter();
                }

                getMsgList();
                mListView.stopRefresh();
            }

        }, 1000);
    }

    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int position,
                                long id) {
            // getItemAtPosition is used instead of indexing mDataArray, so a header row of the
            // XListView returns null and is ignored.
            PushMsgEntity item = (PushMsgEntity) adapterview.getItemAtPosition(position);
            if (null == item) {
                return;
            }
            YunXinDepend.getInstance().setClickEvent("1431106_" + item.getMsgId());
            YunXinDepend.getInstance().setCustomEvent("comclick",
                    "pageid$@$modid$@$eleid",
                    "14302$@$1430200$@$143020000");
            ActivityJumpUtils.analysisPushDetailAction(mActivity, item, 9, false);
            // Opening a message also removes its system notification, if one is showing.
            NoticeUtil.cancelNotice(that, item.getMsgId());
        }

    };

    private NoticeMsgAdapter.OnSubItemClickListener mSubItemClickListener = new NoticeMsgAdapter.OnSubItemClickListener() {

        @Override
        public void onClick(String action, String href, String adId, String msgId) {
            SuningLog.i(TAG, "itemAction = " + action + ",itemHref = " + href + ",itemAdId = " + adId);
            ActivityJumpUtils.goDetailAction(mActivity, action, href, adId, 9, false);
            if(!TextUtils.isEmpty(msgId)) {
                NoticeUtil.cancelNotice(that, msgId);
            }
        }

    };

    /**
     * Returns true so a long press never also fires the item click. History mode consumes it
     * without offering deletion.
     */
    private AdapterView.OnItemLongClickListener mItemLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(final AdapterView<?> adapterview, View view, final int position, long id) {
            if(isFromHistory()) {
                return true;
            }

            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The item is looked up again when the dialog button is pressed, using the
                    // position captured at long-press time.
                    PushMsgEntity item = (PushMsgEntity) adapterview.getItemAtPosition(position);
                    if (item == null) {
                        return;
                    } else {
                        if (position <= mDataArray.size()) {
                            // Deletes the row, then lowers startIndex by one so the next database
                            // page does not skip a message. It then removes the item from the
                            // adapter and shows the empty layout if nothing is left.
                            DataBaseManager.deletePushMsgByMsgId(that, item.getMsgId());
                            --startIndex;
                            mAdapter.notifyDelMsgByMsgId(item.getMsgId());
                            /**
                             * 如果有推送，这关闭推送通知
                             */
                            NoticeUtil.cancelNotice(that, item.getMsgId());

                            if(mDataArray != null && mDataArray.isEmpty()) {
                                showData(false);
                            } else {
                                showData(true);
                            }
                        }
                    }
                }

            };
            // The confirm dialog is shown only while the activity is resumed and not finishing;
            // otherwise the long press is swallowed with no effect.
            if (null != mActivity && !mActivity.isFinishing() && isMyResumed()) {
                mActivity.displayChatAlertMessage(
                        getResources().getString(R.string.chat_dialog_confirm_mesage),
                        getResources().getString(R.string.chat_dialog_cancel), null,
                        getResources().getString(R.string.chat_dialog_del), clickListener);
            }

            return true;
        }

    };

    /**
     * Same deletion flow as mItemLongClick, but driven by a message id from the adapter instead of
     * a list position. The cancel button does nothing.
     */
    private NoticeMsgAdapter.OnSubLongItemClickListener mSubLongItemClickListener = new NoticeMsgAdapter.OnSubLongItemClickListener() {
        @Override
        public void onLongClick(final String curMsgId, View view) {
            if(isFromHistory()) {
                return;
            }

            View.OnClickListener deleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    DataBaseManager.deletePushMsgByMsgId(that, curMsgId);
                    --startIndex;
                    mAdapter.notifyDelMsgByMsgId(curMsgId);
                    if (!TextUtils.isEmpty(curMsgId)) {
                        NoticeUtil.cancelNotice(that, curMsgId);

                    }
                    if (mDataArray != null && mDataArray.isEmpty()) {
                        showData(false);
                    } else {
                        showData(true);
                    }
                }

            };
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }

            };
            if (null != mActivity && !mActivity.isFinishing() && isMyResumed()) {
                mActivity.displayChatAlertMessage(
                        getResources().getString(R.string.chat_dialog_confirm_mesage),
                        getResources().getString(R.string.chat_dialog_cancel), cancelListener,
                        getResources().getString(R.string.chat_dialog_del), deleteListener);
            }
        }
    };

    /**
     * Loads the next page after a 1 s delay without clearing; setCShopView turns this off for
     * type-3 subscriptions.
     */
    @Override
    public void onLoadMore()
    {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getMsgList();
                mListView.stopLoadMore();
            }

        }, 1000);
    }

    /**
     * History mode asks the server for messages after the id of the last shown item. Any other
     * mode reads up to MSG_NUMBER rows from the database at startIndex and passes them straight to
     * refreshAdapter.
     */
    private void getMsgList() {
        if(null == mSubscription) {
            hideInnerLoadView();
            return;
        }

        if(isFromHistory()) {
            // "0" is sent when nothing is shown yet, for a first page.
            String lastMsgId = "0";
            if(null != mDataArray && !mDataArray.isEmpty()) {
                lastMsgId = String.valueOf(mDataArray.get(mDataArray.size() - 1).getId());
            }
            SuningLog.i(TAG, "getMsgList last id = " + lastMsgId);

            if(mDataArray.isEmpty()) {
                displayInnerLoadView();
            }

            // A request is skipped while another is in flight; the loading view may then stay
            // until the pending one ends.
            if(queryHisMsg) {
                new QuerySubscriptionHistoryMsgProcessor(that, mHandler).post(mSubscription.getSubscriptionCode(),
                        mSubscription.getCategoryType(), lastMsgId);
                queryHisMsg = false;
            }
        } else {
            hideInnerLoadView();
            SuningLog.i(TAG, "getMsgList last index = " + startIndex);

            // The database call is synchronous on this thread, so the loading view is hidden
            // first.
            List<PushMsgEntity> queryMsgList = DataBaseManager.queryPushMsgsByChannelId(that, mSubscription.getSubscriptionCode(), startIndex, MSG_NUMBER);
            refreshAdapter(queryMsgList);
        }
    }

    /**
     * Resetting startIndex with the list makes the next database query start again from offset 0.
     */
    private void clearAdapter() {
        mDataArray.clear();
        startIndex = 0;
        if(null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns early once the activity is finishing. This covers history results from
     * QuerySubscriptionHistoryMsgProcessor and live messages forwarded by the listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == mActivity || (null != mActivity && mActivity.isFinishing())) {
                return;
            }

            // On failure the flag is released so the user can retry by pulling; the empty layout
            // shows only if nothing was loaded before.
            if(msg.what == MessageConstant.MSG_QUERY_SUBSCRIPTION_HISTORY_MSG_FAILED){
                queryHisMsg = true;
                hideInnerLoadView();
                refreshEmptyLayout();
            } else if (msg.what == MessageConstant.MSG_QUERY_SUBSCRIPTION_HISTORY_MSG_SUCCSS){
                hideInnerLoadView();
                queryHisMsg = true;
                refreshAdapter((List<PushMsgEntity>) msg.obj);
            } else if (msg.what == MessageConstant.ACTION_IN_SUBSCRIPTION_MSG) {
                handlerNewPushMsg((ReceiveMsgEvent) msg.obj);
            }
        }
    };

    /**
     * Merges one page into mDataArray. Expired items are skipped, recorded for later deletion and
     * have their notifications cancelled. Kept items get the subscription logo as header. The two
     * layouts order pages differently.
     */
    private void refreshAdapter(List<PushMsgEntity> list) {
        int selectionIndex = 0;
        if (!isFromHistory() && mSubscription != null && 3 == mSubscription.getSubscriptionType()) {
            if (list != null && list.size() > 0) {
                // Type 3 lists oldest at top, so the page is reversed before prepending and newer
                // messages stay near the bottom.
                Collections.reverse(list);
                for(PushMsgEntity item : list) {
                    // The offset counts every row read, expired ones too, because expired rows
                    // stay in the database until the back press.
                    startIndex += 1;
                    boolean ttl = PushUtils.isTimeToLive(item.getMsgTimeToLive());
                    if(ttl) {
                        mDeleteDataArray.add(item);
                        NoticeUtil.cancelNotice(that, item.getMsgId());
                        continue;
                    } else {
                        item.setMsgHeaderUrl(mSubscription == null ? "" : mSubscription.getSubscriptionLogo());
                    }
                }

                // Removes every expired item collected so far, including ones from earlier pages,
                // from this page.
                list.removeAll(mDeleteDataArray);

                // The loop has already advanced startIndex, so after a normal page the items are
                // prepended. If 7 of 10 remain, selection goes to index 7, the first previously
                // shown message, so the view stays put. It is capped at MSG_NUMBER.
                if (startIndex != 0) {
                    selectionIndex = list.size();
                    if (selectionIndex - MSG_NUMBER >= 0) {
                        selectionIndex = MSG_NUMBER;
                    }
                    mDataArray.addAll(0, list);
                } else {
                    mDataArray.addAll(list);
                }
            }

            if (mDataArray.size() == 0) {
                refreshEmptyLayout();
            } else {
                // With startIndex at 0 the list scrolls to its last, newest item; otherwise to the
                // computed selectionIndex.
                mAdapter.notifyDataSetInvalidated();
                if(startIndex == 0) {
                    mListView.setSelection(mAdapter.getCount() - 1);
                } else {
                    mListView.setSelection(selectionIndex);
                }
                mListView.setSelected(true);
            }

        } else {
            // The footer depends on the raw page size before expired items are removed: a full
            // page of 10 suggests more may follow.
            if (list != null && list.size() >= MSG_NUMBER) {
                mListView.showFooterView();
                mListView.setPullLoadEnable(true);
            } else {
                mListView.hideFooterView();
                mListView.setPullLoadEnable(false);
            }

            if (list == null || list.isEmpty()) {
                refreshEmptyLayout();
            } else {
                for (PushMsgEntity item : list) {
                    startIndex += 1;
                    boolean ttl = PushUtils.isTimeToLive(item.getMsgTimeToLive());
                    if(ttl) {
                        mDeleteDataArray.add(item);
                        NoticeUtil.cancelNotice(that, item.getMsgId());
                        continue;
                    } else {
                        item.setMsgHeaderUrl(mSubscription == null ? "" : mSubscription.getSubscriptionLogo());
                    }
                    // Skips items already shown, as judged by PushMsgEntity.equals, so reloading
                    // overlapping pages does not duplicate rows.
                    if(!mDataArray.contains(item)) {
                        mDataArray.add(item);
                    }
                }

                if(isFromHistory()) {
                    // History pages arrive as separate requests, so the whole list is re-sorted
                    // after each merge.
                    Collections.sort(mDataArray, new MsgDescComparator());
                }

                // The first visible position is restored after invalidating, so appending a page
                // does not jump the scroll.
                int selected = mListView.getFirstVisiblePosition();
                mAdapter.notifyDataSetInvalidated();
                mListView.setSelection(selected);
                mListView.setSelected(true);
            }
        }
    }

    /**
     * 接收实时推送消息
     */
    protected void handlerNewPushMsg(ReceiveMsgEvent event) {
        // Ignores messages whose channel id does not match the current subscription code. It also
        // does nothing when the subscription or its code is missing.
        if(null == event) {
            SuningLog.w(TAG, "_fun#handlerNewPushMsg:null msg event");
            return;
        }

        PushMsgEntity newPushMsg = (PushMsgEntity) event.getMsgEntity();
        SuningLog.i(TAG, "_fun#handlerNewPushMsg:newPushMsg = " + newPushMsg);

        if(mSubscription != null
                && !TextUtils.isEmpty(mSubscription.getSubscriptionCode())
                && (mSubscription.getSubscriptionCode()).equals(newPushMsg.getChannelId())) {
            // The expiry flag is computed from the message's expire time before it is shown.
            String ttl = PushUtils.getMsgIsExpired(newPushMsg.getExpireTime());
            newPushMsg.setIsExpired(ttl);
            startIndex += 1;
            // New messages go to the bottom for type 3 outside history mode, to match
            // refreshAdapter's order; otherwise they go to the top. The list then scrolls to the
            // new item.
            if (!isFromHistory() && 3 == mSubscription.getSubscriptionType()) {
                mDataArray.add(newPushMsg);
            } else {
                mDataArray.add(0, newPushMsg);
            }
            mAdapter.notifyDataSetChanged();
            if(!isFromHistory() && mSubscription != null && 3 == mSubscription.getSubscriptionType()) {
                mListView.setSelection(mAdapter.getCount() - 1);
            } else {
                mListView.setSelection(0);
            }
            mListView.setSelected(true);

            showData(true);

            PushStatistics.getInstance().putStatistics("3", newPushMsg);
        }
    }

    /**
     * Shows the list layout when there is at least one message, else the empty layout.
     */
    private void refreshEmptyLayout() {
        if (mDataArray != null && !mDataArray.isEmpty()) {
            showData(true);
        } else {
            showData(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFromHistory()) {
            // Deleting expired messages runs as a TaskManager task, not in the back handler
            // itself.
            TaskManager.execute(new TimeToUpdatePushMsgRunnable());
        }
        if(fromNotice) {
            // When opened from a notification, the activity first routes to page "1001". The real
            // back handling runs only in the router's callback.
            ActivityJumpUtils.pageRouter(that, 0, "1001", null, null, new ActivityJumpUtils.CallBack() {
                @Override
                public void callBack() {
                    SubscribeMsgActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    private void showData(boolean show) {
        if (show) {
            mEmptyLayout.setVisibility(View.GONE);
            mRootDataLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRootDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getStatisticsTitle() {
        // Builds the page title from category type and name; with no subscription it returns an
        // empty string.
        if(null != mSubscription) {
            return "云信订阅号消息_" + mSubscription.getCategoryType() + "_" + mSubscription.getSubscriptionName();
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass, so no key press is consumed here and
        // SuningBaseActivity's key handling is skipped.
        return false;
    }

    @Override
    public void onTouchDown() {

    }


    /**
     * Deletes every message in mDeleteDataArray from the database by message id. It does nothing
     * when the list is empty.
     */
    public class TimeToUpdatePushMsgRunnable implements Runnable {
        @Override
        public void run() {
            SuningLog.i(TAG, "_class#TimeToUpdatePushMsgRunnable:start");
            // One try surrounds the whole loop, so the first failing deletion ends the pass and is
            // logged instead of crashing the task.
            try {
                if (!mDeleteDataArray.isEmpty()) {
                    for (PushMsgEntity item : mDeleteDataArray) {
                        DataBaseManager.deletePushMsgByMsgId(that, item.getMsgId());
                    }
                }
            } catch (Exception e) {
                SuningLog.e(TAG, "_class#TimeToUpdatePushMsgRunnable:occurred exception e = " + e);
            }

            SuningLog.i(TAG, "_class#TimeToUpdatePushMsgRunnable:finish");
        }
    }
}
