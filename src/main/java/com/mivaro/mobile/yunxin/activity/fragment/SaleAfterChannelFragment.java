/*
 * Runs the entry screen of an after-sale customer-service chat, where the user picks a service
 * channel and then enters that channel's chat. getData builds a fixed conversation, shows any
 * stored labels and asks GetNewNavChannelProcessor for the channel list. Replies reach
 * handleMessage through mHandler. From there the screen either opens a default channel straight
 * away, applies the super-variant styling, asks CRM whether the user has orders, or falls back to
 * three built-in channels. onAfterSaleItemClick then routes a tapped channel to goChat or order
 * selection, based on the shared hasOrder, isSuper and the item's navigation fields. Messages the
 * user sends are built locally into mMsgList, and a second handler patches them when
 * commodity-projection events arrive.
 */
package com.mivaro.mobile.yunxin.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.bean.AfterSaleChannelEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelNavEntity;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChannelConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.logical.GetNewNavChannelProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderListDialogProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderListProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.SaleAfterLoadLabelProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.runnable.GetGoodsShadowMsgRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.activity.IChatActivityHandleFragment;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.YXChatToolsView;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.helper.ChatLabelManager;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.SystemPhotoSelector;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaleAfterChannelFragment extends YXBaseChatFragment implements YXChatToolsView.IChatBottomViewListener {

    private static final String TAG = "SaleAfterChannelFragment";
    /**
     * Channel id of the item last passed to onAfterSaleItemClick. getNeededChannelId falls back to
     * it for the super variant.
     */
    private String selectedChannelId;
    /**
     * 选中频道的三级入口
     */
    private ChannelItemEntity mChannelItemEntity;

    /**
     * 售后那边展示的数据
     */
    private AfterSaleChannelEntity mAfterSaleListEntity;

    /**
     * What-code that makes handleMessage call showAfterSaleBusinessMsg. Every scheduling site
     * first removes pending copies and then posts it 500 ms later, so several triggers in quick
     * succession collapse into a single append.
     */
    public int HANDLER_WHAT_SHOW_SALE_AFTER_LIST = 13;
    /**
     * What-code for a delayed jumpToBottom. It is posted 1000 ms after a video completes and after
     * a camera photo is sent.
     */
    public int HANDLER_WHAT_SCROLL_BOTTOM = 14;

    /**
     * User id read from YXUserService each time the channel list is requested, and sent along with
     * orderCode.
     */
    private String mCustNo;
    /**
     * Offset passed to notifyToBottom. It stays 0 until a channel list arrives, then becomes 200
     * plus 120 per channel. Three channels, for example, give 200 + 3 * 120 = 560.
     */
    private int mJumpBottomDistance;
    /**
     * Order code from the launching intent's "orderCode" extra, or empty. When it is non-empty,
     * the CRM order query is skipped and hasOrder is set to true directly. It is also sent with
     * the label request.
     */
    private String orderCode = "";

    /**
     * Channels from the last successful navigation reply. It can become null when the reply
     * carries no list, so both CRM reply branches check it before use.
     */
    private List<ChannelItemEntity> mChannelList = new ArrayList<>();

    /**
     * Read only in onAfterSaleItemClick. Without an order, every tap opens the tapped channel's
     * chat and ignores navModel and navOpenSelect.
     */
    private boolean hasOrder = false;
    /**
     * Copied from the navigation reply. It switches the title styling, the service-code routing
     * and the channel-id fallback in getNeededChannelId.
     */
    private boolean isSuper = false;
    /**
     * Names and ids of the fallback channels, paired by index. initDefaultData reads
     * defaultChannelId at every index of defaultChannelName, so the two arrays must stay the same
     * length.
     */
    private String[] defaultChannelName = new String[]{"订单咨询", "送货安装", "维修退换货"};
    private String[] defaultChannelId = new String[]{YunxinChannelConfig.getChannelOrder(), YunxinChannelConfig.getChannelInstalled(), YunxinChannelConfig.getChannelReturn()};
    /**
     * Handler bound to this fragment. The navigation and CRM processors and the delayed what-codes
     * above post to it, and handleMessage switches on those codes.
     */
    private YunxinBaseFragment.MyHandler mHandler = new YunxinBaseFragment.MyHandler(this);

    public SaleAfterChannelFragment() {
        super();
    }

    /**
     * Passes the hosting activity to the base. onCreateView finishes the host and skips setup when
     * mActivity is null.
     */
    @SuppressLint("ValidFragment")
    public SaleAfterChannelFragment(SuningBaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops every reply once either activity reference is gone or finishing, so late network
        // results never touch a dead screen.
        if (mActivity == null || mActivity.isFinishing() || mActivity.that == null || mActivity.that.isFinishing()) {
            return;
        }
        // Navigation query failed: the screen shows the built-in channels and the labels stored
        // under an empty channel id.
        if (msg.what == MessageConstant.MSG_CHANNEL_NAVI_QUERY_FAILED) {
            hideInnerLoadView();
            initDefaultData();
            saleAfterShowLabel("");
        } else if (msg.what == MessageConstant.MSG_CHANNEL_NAVI_QUERY_SUCCESS) {
            SuningLog.i(TAG, "_fun#handleMessage:query channel list success");
            // A missing or non-ChannelNavEntity payload is handled the same way as a failure.
            if (msg.obj == null || !(msg.obj instanceof ChannelNavEntity)) {
                hideInnerLoadView();
                initDefaultData();
                saleAfterShowLabel("");
                return;
            }
            ChannelNavEntity entity = (ChannelNavEntity) msg.obj;
            if (entity != null) {
                String defChannelId = entity.getDefChannelId();
                String companyId = entity.getCompanyId();
                isSuper = entity.isSuper();
                if (!TextUtils.isEmpty(entity.getChannelName())) {
                    mTitleView.setText(entity.getChannelName());
                }
                // A reply that is neither super nor ordinary but names a default channel skips the
                // list and opens that channel at once. Returning here also skips loadLabel.
                if (!isSuper && !entity.isOrdinary() && !TextUtils.isEmpty(defChannelId)) {
                    goChat("", defChannelId, "", "", "", "", false, false);
                    return;
                }
                // Super styling uses a transparent title bar, dedicated back and title icons and a
                // fixed title colour. Any failure is swallowed so that styling cannot stop the
                // reply from being handled.
                if (isSuper) {
                    try {
                        mTitleLL.setBackgroundResource(R.color.transparent);
                        changeStatusBarBackground(mTitleLL, true);
                        mTitleLL.findViewById(R.id.btn_back_img).setBackgroundResource(R.drawable.icon_super_back);
                        mTitleIcon.setVisibility(View.VISIBLE);
                        mTitleIcon.setBackgroundResource(R.drawable.icon_super_title);
                        mTitleView.setTextColor(Color.parseColor("#FFD79B"));
                    } catch (Throwable e) {
                    }
                }
                mChannelList = entity.getChannelItemList();
                if (mChannelList != null) {
                    int count = mChannelList.size();
                    // Computed before the count is checked, so an empty list still sets the offset
                    // to 200.
                    mJumpBottomDistance = 200 + count * 120;
                    // An empty channel list falls back to the built-in channels, without any order
                    // query.
                    if (count == 0) {
                        hideInnerLoadView();
                        initDefaultData();
                    } else if (TextUtils.isEmpty(orderCode)) {
                        if (YxSwitchManager.getInstance().getNeedShowOrderListSwitch(that)) {
                            // Turns the DTO into a handler message. A null DTO, or a null or empty
                            // list, gives FAILED; otherwise SUCCESS is sent with the list. obj is
                            // a list in both cases, empty on failure.
                            new QueryCrmOrderListDialogProcessor(that, new QueryCrmOrderListDialogProcessor.OnCrmOrderListQueryListener() {
                                @Override
                                public void onResult(OrderListDTO orderListDTO) {
                                    Message msg = new Message();
                                    List<OrderInfoDialogEntity> list = new ArrayList<>();
                                    if (orderListDTO != null) {
                                        if (orderListDTO.getOrderInfoDialogEntityList() == null || orderListDTO.getOrderInfoDialogEntityList().size() == 0) {
                                            msg.what = MessageConstant.MSG_QUERY_CRM_ORDERLIST_FAILED;
                                        } else {
                                            list = orderListDTO.getOrderInfoDialogEntityList();
                                            msg.what = MessageConstant.MSG_QUERY_CRM_ORDERLIST_SUCCESS;
                                        }
                                    } else {
                                        msg.what = MessageConstant.MSG_QUERY_CRM_ORDERLIST_FAILED;
                                    }
                                    msg.obj = list;
                                    mHandler.sendMessage(msg);
                                }
                            }).get(1, "");
                        } else {
                            // This processor receives mHandler itself, so its reply also arrives
                            // in handleMessage.
                            new QueryCrmOrderListProcessor(mActivity, mHandler).get("1");
                        }
                    } else {
                        hasOrder = true;
                        hideInnerLoadView();
                        initData(mChannelList);
                    }
                } else {
                    hideInnerLoadView();
                    initDefaultData();
                }
                // Reached for every branch of a usable reply, including an empty or null list.
                // defChannelId and companyId may be empty here.
                loadLabel(defChannelId, companyId);
            } else {
                hideInnerLoadView();
                initDefaultData();
                saleAfterShowLabel("");
            }
        } else if (msg.what == MessageConstant.MSG_QUERY_CRM_ORDERLIST_SUCCESS) {
            hideInnerLoadView();
            if (mChannelList != null && !mChannelList.isEmpty()) {
                initData(mChannelList);
                if (msg.obj != null && msg.obj instanceof List) {
                    List<OrderInfoDialogEntity> list = (List<OrderInfoDialogEntity>) msg.obj;
                    if (list == null || list.isEmpty()) {
                        hasOrder = false;
                    } else {
                        hasOrder = true;
                    }
                }
            } else {
                initDefaultData();
            }
        } else if (msg.what == MessageConstant.MSG_QUERY_CRM_ORDERLIST_FAILED) {
            hideInnerLoadView();
            if (mChannelList != null && !mChannelList.isEmpty()) {
                initData(mChannelList);
                hasOrder = false;
            } else {
                initDefaultData();
            }
        } else if (msg.what == HANDLER_WHAT_SCROLL_BOTTOM) {
            jumpToBottom(true);
        } else if (msg.what == HANDLER_WHAT_SHOW_SALE_AFTER_LIST) {
            showAfterSaleBusinessMsg();
        }
    }

    @Override
    public YXChatPresenter createPresenter() {
        return new YXChatPresenter(this);
    }

    /**
     * Builds one ChannelItemEntity per built-in name, sets the id at the same index, and passes
     * the list to initData.
     */
    private void initDefaultData() {
        List<ChannelItemEntity> list = new ArrayList<>();
        for (int i = 0; i < defaultChannelName.length; i++) {
            ChannelItemEntity entity = new ChannelItemEntity(defaultChannelName[i]);
            entity.setChannelId(defaultChannelId[i]);
            list.add(entity);
        }
        initData(list);
    }

    /**
     * A null file is ignored. Otherwise the base handles the video, and a scroll to the bottom is
     * scheduled 1000 ms later.
     */
    @Override
    protected void onActivityForResultForVideoComplete(File file, String imagePath) {
        if (file == null) {
            return;
        }
        super.onActivityForResultForVideoComplete(file, imagePath);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SCROLL_BOTTOM, 1000);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an activity, the host is finished and view setup and loading are skipped. The
        // projection listener is still registered, and onDestroyView removes it.
        View rootView = inflater.inflate(R.layout.activity_chat, container, false);
        if (mActivity == null) {
            SuningLog.i(TAG, "_fun#onCreateView:mActivity is null");
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        if (mActivity != null) {
            initView(rootView);
        }
        EventNotifier.getInstance().registerMessageEventListener(MsgAction.ACTION_COMMODITY_PROJECTION_MSG, listener);
        if (mActivity != null) {
            getData();
        }
        return rootView;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Every view setup overwrites the title with the fixed text; a navigation reply may
        // replace it later.
        mTitleView.setText("在线客服");

    }

    @Override
    public void onPause() {
        // Logs when the host's current fragment is not a ChatFragment. super.onPause runs on both
        // paths.
        if (mActivity != null && mActivity instanceof IChatActivityHandleFragment) {
            if (!(((IChatActivityHandleFragment) mActivity).getCurrentFragment() instanceof ChatFragment)) {
                SuningLog.i(TAG, "_fun#onPause:onPause is not chat fragment");
                super.onPause();
                return;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, the title, status bar and title icon are reset to undo the super
        // styling, and data is reloaded from scratch. Hiding clears the message list.
        if (!hidden) {
            initTitleView();
            mTitleView.setText("在线客服");
            revertNormalStatusBar();
            ViewUtils.setViewVisibility(mTitleIcon, View.GONE);
            getData();
            // onBackPressed unregisters the listener. It is re-added only when missing, so the
            // same listener is never registered twice.
            if (!EventNotifier.getInstance().checkMessageEventListenerExist(listener)) {
                EventNotifier.getInstance().registerMessageEventListener(MsgAction.ACTION_COMMODITY_PROJECTION_MSG, listener);
            }
        } else if (mMsgList != null) {
            mMsgList.clear();
        }
    }


    @Override
    public void onDestroyView() {
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the gif view and the message list, then drops every pending message and runnable
        // on the projection handler, including onRefresh's delayed stopRefresh.
        if (mBottomView.getGifView() != null) {
            mBottomView.getGifView().clear();
        }
        if (mMsgList != null) {
            mMsgList.clear();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        // Unregisters the projection listener before leaving. onHiddenChanged adds it back if the
        // fragment is shown again.
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        mBottomView.hideKeyboard();
        return false;
    }

    @Override
    public void changeToSelectChannel() {

    }

    @Override
    public ConversationEntity getCurConversation() {
        return null;
    }

    /**
     * Builds a fresh conversation on every call, so state from an earlier showing is discarded.
     * The conversation fields are filled only when the host has an intent; otherwise the contact
     * type passed to the more-items manager is whatever a new ConversationEntity holds.
     */
    public void getData() {
        mConversation = new ConversationEntity();
        if (that.getIntent() != null) {
            mConversation.setChartType("1");
            mConversation.setContactType("1");
            mConversation.setContactName("在线客服");
            mConversation.setAppcode(YunXinConfig.getInstance().getAppCode());
        }
        mBottomView.getMoreChatItemMgr().initData(that, mConversation.getContactType());
        // Turns off the more-items entry at index 4 for this screen.
        mBottomView.getMoreChatItemMgr().setItemEnable(4, false);
        setCurrentConversation();
        // User info is fetched only when checkNeedLogin returns false. loadLabel,
        // saleAfterShowLabel and sendMessage all depend on mUserInfo.
        if (!checkNeedLogin()) {
            getLoginInfo();
        }
        // Shows the labels stored under an empty channel id straight away. loadLabel later
        // switches to the default channel once the navigation reply arrives.
        saleAfterShowLabel("");
        //发送渠道拉取信息
        getAfterSaleChannelList();

    }


    /**
     * Does nothing without an activity. Without an intent, it shows the built-in channels and
     * never displays the loading view. Otherwise it shows the loading view, which every
     * handleMessage branch that ends the flow hides again.
     */
    private void getAfterSaleChannelList() {
        if (mActivity != null) {
            mCustNo = YXUserService.getInstance().getUserId();
            Intent intent = mActivity.getIntent();
            if (intent != null) {
                orderCode = intent.hasExtra("orderCode") ? intent.getStringExtra("orderCode") : "";
                mActivity.displayInnerLoadView();
                new GetNewNavChannelProcessor(mActivity, mHandler).get(orderCode, mCustNo);
            } else {
                initDefaultData();
            }
        }

    }

    /**
     * Needs the activity, user info and conversation, and returns silently otherwise. Labels are
     * cached per user and channel: stored labels refreshed less than half an hour ago are shown
     * without a request. With no network and a stale or empty cache, nothing is shown here.
     */
    private void loadLabel(final String channelId, final String companyId) {
        if (that == null || mUserInfo == null || mConversation == null) {
            return;
        }
        // Key under which the time of the last label refresh is kept, built from the user number,
        // the channel id and a fixed tag.
        final String lastChannelLabelUpdateKey = YunxinPreferenceUtil.getQueueMsgKey(mUserInfo.custNum, channelId, "channel_nav_load");
        long lastUpdateTime = YunxinPreferenceUtil.getLastRobotFirstUpdate(that, lastChannelLabelUpdateKey);
        List<ChatLabelEntity> list = DataBaseManager.queryChatLabel(that, mUserInfo.custNum, channelId);
        if (list != null && list.size() > 0 && DataUtils.isInHalfHour(lastUpdateTime)) {
            saleAfterShowLabel(channelId);
            return;
        }
        if (NetworkUtil.isNetworkAvailable(that)) {
            new SaleAfterLoadLabelProcessor(that, new SaleAfterLoadLabelProcessor.OnLoadLabelListener() {
                @Override
                public void onResult(RobotFirstLoadResult result, boolean isSuccess) {
                    if (isSuccess) {
                        List<ChatLabelEntity> labelEntityList = null;

                        // The refresh time is saved and the channel's old labels are deleted
                        // before the result is checked. A successful but empty reply therefore
                        // clears the channel's labels and prevents another fetch for half an hour.
                        YunxinPreferenceUtil.saveLastRobotFirstUpdate(that, lastChannelLabelUpdateKey);
                        DataBaseManager.deleteChatLabel(that, channelId);
                        if (result != null) {
                            labelEntityList = result.getLabelEntityList();
                        }
                        if (labelEntityList == null || labelEntityList.isEmpty()) {
                            saleAfterShowLabel(channelId);
                            return;
                        }
                        final List<ChatLabelEntity> finalLabelEntityList = labelEntityList;
                        // Inserts the new labels off the main thread. An exception stops the rest
                        // of the batch, but the labels are still shown with whatever was stored.
                        TaskManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (ChatLabelEntity item : finalLabelEntityList) {
                                        DataBaseManager.insertChatLabel(that, mUserInfo.custNum, item);
                                    }
                                } catch (Exception e) {
                                }
                                // Returns to mHandler's thread before touching the label views.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saleAfterShowLabel(channelId);
                                    }
                                });
                            }
                        });
                    } else {
                        saleAfterShowLabel(channelId);
                    }
                }
            }).post(orderCode, channelId, mUserInfo.custNum, companyId, ChatUtils.getSnUserType(mConversation));
        }
    }

    /**
     * Replaces chatLabels only with a non-empty lookup result, so an empty lookup keeps the labels
     * shown before. The adapter is refreshed only when canNotUpdateLabelView allows it.
     */
    protected void saleAfterShowLabel(String channelId) {
        if (that != null && mConversation != null && mUserInfo != null) {
            List<ChatLabelEntity> list = ChatLabelManager.getInstance().getChatLabel(that, mConversation.getContactType(), mUserInfo.custNum, channelId);
            if (chatLabels != null && list != null && !list.isEmpty()) {
                chatLabels.clear();
                chatLabels.addAll(list);
            }
        }
        if (canNotUpdateLabelView(chatLabels, mCommentLabelView, mShortcutView)) {
            return;
        }
        SuningLog.i(TAG, "_fun#showLabel:" + chatLabels);
        if (shortcutBtnAdapter != null) {
            shortcutBtnAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPagerStatistics() {
        return "云信消息-人工会话";
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-人工会话";
    }

    @Override
    protected void onSuccessUserInfo() {
        checkYunXinNickName();
        super.onSuccessUserInfo();
    }

    /**
     * Builds an outgoing MsgEntity marked as sent and successful, using the current conversation
     * and user. It appends the entity to mMsgList according to the type, refreshes the list,
     * scrolls down, and reschedules the after-sale append.
     */
    @Override
    public void sendMessage(int msgType, final String messageStr, final File msgContent, String extra) {

        // Without user info there is no sender number or avatar, so the user gets a toast and
        // nothing is added.
        if (mUserInfo == null) {
            displayToast(getString(R.string.get_user_info_failed));
            return;
        }
        // 1: picture, 6: video, 5: voice
        if ((MessageConstant.SendMsgType.MSG_TYPE_IMAGE == msgType && msgContent == null)
                || (MessageConstant.SendMsgType.MSG_TYPE_VIDEO == msgType && msgContent == null)
                || (MessageConstant.SendMsgType.MSG_TYPE_VOICE == msgType && msgContent == null)) {
            return;
        }
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_SEND);
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        msgEntity.setChatType("1");
        msgEntity.setChannelId(mConversation.getChannelId());
        msgEntity.setFrom(mUserInfo.custNum);
        msgEntity.setTo(mConversation.getContactId());
        msgEntity.setChatId(mConversation.getChatId());
        msgEntity.setMsgHeaderUrl(mUserInfo.headImageUrl);
        msgEntity.setCompanyId(mConversation.getCompanyID());
        msgEntity.setAppCode("SNYT");
        if (MessageConstant.SendMsgType.MSG_TYPE_TEXT == msgType) {
            msgEntity.setMsgType("100");
            msgEntity.setMsgContent(messageStr);
            mMsgList.add(msgEntity);
            // Links found in a text message start a background GetGoodsShadowMsgRunnable.
            // Commodity-projection events later rewrite the matching entry through handler.
            List<GoodsShadowResultEntity> list = MessageUtils.getGoodHttps(msgEntity.getMsgContent());
            if (list != null && list.size() != 0) {
                TaskManager.execute(new GetGoodsShadowMsgRunnable(that, list, msgEntity));
            }
        } else if (MessageConstant.SendMsgType.MSG_TYPE_IMAGE == msgType
                || MessageConstant.SendMsgType.MSG_TYPE_VIDEO == msgType
                || MessageConstant.SendMsgType.MSG_TYPE_VOICE == msgType) {

            String imageAbsolutePath = msgContent.getAbsolutePath();
            // Images carry their absolute file path and return early, so they do not reschedule
            // the after-sale append.
            if (MessageConstant.SendMsgType.MSG_TYPE_IMAGE == msgType) {
                msgEntity.setMsgType("101");
                msgEntity.setMsgContent(imageAbsolutePath);
                mMsgList.add(msgEntity);
                mAdapter.notifyDataSetChanged();
                jumpToBottom(true);
                return;
            } else if (MessageConstant.SendMsgType.MSG_TYPE_VOICE == msgType) {
                msgEntity.setMsgType("121");
                String voiceMsgContent = MessageUtils.getMediaMsgContentByMsgType(that, "121", msgContent);
                SuningLog.i(TAG, "_fun#sendMessage:voiceMsgContent = " + voiceMsgContent);
                if (TextUtils.isEmpty(voiceMsgContent)) {
                    return;
                }
                msgEntity.setMsgContent(voiceMsgContent);
            } else if (MessageConstant.SendMsgType.MSG_TYPE_VIDEO == msgType) {
                msgEntity.setMsgType("122");
                String videoMsgContent = MessageUtils.getMediaMsgContentByMsgType(that, "122", msgContent);
                if (TextUtils.isEmpty(videoMsgContent)) {
                    return;
                }
                msgEntity.setMsgContent(videoMsgContent);
            }
            mMsgList.add(msgEntity);
        } else if (MessageConstant.SendMsgType.MSG_TYPE_GOODS_LINK == msgType) {
            msgEntity.setMsgType("100");
            msgEntity.setMsgContent("url#####" + extra);
            sendMessage(MessageConstant.SendMsgType.MSG_TYPE_GOODS_LINK_TEXT, msgEntity.getMsgId(), null, "url#####" + extra);
            mMsgList.add(msgEntity);
        } else if (MessageConstant.SendMsgType.MSG_TYPE_ORDER_CARD == msgType) {
            msgEntity.setMsgType("131");
            msgEntity.setMsgContent(messageStr);
            mMsgList.add(msgEntity);
        }
        mAdapter.notifyDataSetChanged();
        jumpToBottom(true);
        // Removing the pending message first means that sends in quick succession trigger only one
        // append, 500 ms after the last one.
        mHandler.removeMessages(HANDLER_WHAT_SHOW_SALE_AFTER_LIST);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_SALE_AFTER_LIST, 500);
    }

    @Override
    public void sendInputingMsg(String inputString) {

    }

    @Override
    public void sendCancelMessage(MsgEntity msgEntity) {
    }

    @Override
    protected boolean isSupportSmartAssociate() {
        return false;
    }

    /**
     * Forwards commodity-projection events to handler as MSG_COMMODITY_PROJECTION, with the event
     * as obj. Events with any other action are dropped.
     */
    private MessageEventListener listener = new MessageEventListener() {
        @Override
        public void onEvent(MessageEvent event) {
            Message msg = new Message();
            if (event.getAction() == MsgAction.ACTION_COMMODITY_PROJECTION_MSG) {
                msg.what = MessageConstant.MSG_COMMODITY_PROJECTION;
                msg.obj = event;
                handler.sendMessage(msg);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null || that == null || mActivity.isFinishing() || that.isFinishing()) {
                return;
            }
            if (msg.what == MessageConstant.MSG_COMMODITY_PROJECTION) {
                // The cast assumes that projection events are ReceiveMsgEvent instances.
                ReceiveMsgEvent messageEvent = (ReceiveMsgEvent) msg.obj;
                MsgEntity msgEntity = messageEvent.getMsgEntity();
                int count = mMsgList.size();
                // Patches every list entry whose message id matches the event's entity, copying
                // its content, type and second content field in place.
                for (int i = 0; i < count; i++) {
                    MsgEntity item = mMsgList.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (item.getMsgId().equals(msgEntity.getMsgId())) {
                        item.setMsgContent(msgEntity.getMsgContent());
                        item.setMsgType(msgEntity.getMsgType());
                        item.setMsgContent1(msgEntity.getMsgContent1());
                    }
                }
                jumpToBottom(lastMsgIsShow());
            }
        }
    };

    /**
     * Appends mAfterSaleListEntity only when it and the list and adapter exist. Each call adds the
     * same object again.
     */
    private void showAfterSaleBusinessMsg() {
        if (mMsgList != null && mAdapter != null && mAfterSaleListEntity != null) {
            mMsgList.add(mAfterSaleListEntity);
            mAdapter.notifyDataSetChanged();
            jumpToBottom(true);
        }
    }


    @Override
    public void back() {
        mBottomView.hideKeyboard();
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // No reload happens here; the pull-to-refresh indicator is simply stopped after 1000 ms.
        // Because the stop is posted on handler, onDestroy cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                xListView.stopRefresh();
            }
        }, 1000);
    }

    /**
     * Stops the presenter from judging messages as read, refreshes the list and scrolls by
     * mJumpBottomDistance.
     */
    private void jumpToBottom(boolean isJumpToBottom) {
        SuningLog.i(TAG, "fun#jumpToBottom--is Jump To Bottom : " + isJumpToBottom);
        if (mPresenter != null) {
            mPresenter.setJudgeMsgIsRead(false);
        }
        notifyDataSetChanged();
        notifyToBottom(mJumpBottomDistance);
        xListView.setSelected(true);
        xListView.invalidate();
    }

    @Override
    protected void scrollToBottom(final boolean smooth) {
        if (mPresenter != null) {
            mPresenter.setJudgeMsgIsRead(false);
        }
        if (smooth) {
            // Scrolls smoothly to the last row first, then applies the offset 200 ms later once
            // the scroll has had time to move.
            xListView.smoothScrollToPosition(mAdapter.getCount() - 1);
            xListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyToBottom(mJumpBottomDistance);
                }
            }, 200);
        } else {
            notifyToBottom(mJumpBottomDistance);
        }
    }

    @Override
    public void doRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.doRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Remembers the item for getNavServiceCode and getNeededChannelId. The three built-in channels
     * send fixed click codes, and other channels send their own statistics code if they have one.
     * A custom event is sent only when the page, block and element codes are all present, joined
     * with "$@$".
     */
    public void onAfterSaleItemClick(ChannelItemEntity entity) {
        if (entity == null) {
            return;
        }
        mChannelItemEntity = entity;
        selectedChannelId = mChannelItemEntity.getChannelId();
        if (!TextUtils.isEmpty(selectedChannelId)) {
            if (selectedChannelId.equals(YunxinChannelConfig.getChannelOrder())) {
                YunXinDepend.getInstance().setClickEvent("1430501");
            } else if (selectedChannelId.equals(YunxinChannelConfig.getChannelInstalled())) {
                YunXinDepend.getInstance().setClickEvent("1430502");
            } else if (selectedChannelId.equals(YunxinChannelConfig.getChannelReturn())) {
                YunXinDepend.getInstance().setClickEvent("1430503");
            } else if (!TextUtils.isEmpty(entity.getChannelStatistics())) {
                YunXinDepend.getInstance().setClickEvent(entity.getChannelStatistics());
            }
            if (!TextUtils.isEmpty(entity.getPageCode()) && !TextUtils.isEmpty(entity.getBlockCode()) && !TextUtils.isEmpty(entity.getElementCode())) {
                String values = entity.getPageCode() + "$@$" + entity.getBlockCode() + "$@$" + entity.getElementCode();
                SuningLog.i(TAG, "_fun#onAfterSaleItemClick:values=" + values);
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", values);
            }
        }
        String navModel = entity.getNavModel();
        String navOpenSelect = entity.getNavOpenSelect();
        // Routing with an order: navModel "2" plus navOpenSelect "2" opens chat by the item's
        // service code, and adds the channel id only for the super variant. navOpenSelect "1"
        // opens order selection. Every other combination, and every tap without an order, opens
        // the channel itself.
        if (hasOrder) {
            if ("1".equals(navModel)) {
                goChat("", selectedChannelId, "", "", "", "");
            } else if ("2".equals(navModel)) {
                if ("2".equals(navOpenSelect)) {
                    if (isSuper) {
                        goChat(entity.getNavServiceCode(), selectedChannelId, "", "", "", "");
                    } else {
                        goChat(entity.getNavServiceCode(), "", "", "", "", "");
                    }
                } else if ("1".equals(navOpenSelect)) {
                    order(null, true, false);
                } else {
                    goChat("", selectedChannelId, "", "", "", "");
                }
            } else {
                goChat("", selectedChannelId, "", "", "", "");
            }
        } else {
            goChat("", selectedChannelId, "", "", "", "");
        }
    }

    @Override
    public String getNeededChannelId(String channelId, String snsAppcode) {
        if (TextUtils.isEmpty(channelId)) {
            mIsQueryChannel = true;
            if (isSuper) {
                if (TextUtils.isEmpty(snsAppcode) || "0000000000".equals(snsAppcode)) {
                    return selectedChannelId;
                }
            }
        } else {
            mIsQueryChannel = false;
        }
        return channelId;
    }

    private void initData(List<ChannelItemEntity> list) {
    }

    @Override
    public String getNavServiceCode() {
        // Empty until an item is tapped, then the tapped item's service code.
        return mChannelItemEntity == null ? "" : mChannelItemEntity.getNavServiceCode();
    }

    @Override
    protected void onActivityResultForOrderSelect(Intent data) {
        super.onActivityResultForOrderSelect(data);
        // After an order or image is selected, the after-sale append is scheduled again for 500 ms
        // later.
        mHandler.removeMessages(HANDLER_WHAT_SHOW_SALE_AFTER_LIST);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_SALE_AFTER_LIST, 500);
    }

    @Override
    protected void onActivityResultForImageSelect(Intent data) {
        super.onActivityResultForImageSelect(data);
        mHandler.removeMessages(HANDLER_WHAT_SHOW_SALE_AFTER_LIST);
        mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_SALE_AFTER_LIST, 500);
    }

    @Override
    protected void onActivityResultForCamera(Intent data, int requestCode, int resultCode) {
        // A null photo is ignored. Otherwise the photo is sent as an image, which returns before
        // rescheduling, so the after-sale append is scheduled here along with a second scroll 1000
        // ms later.
        SystemPhotoSelector.getInstance().handlePhotoSelect(that, requestCode, resultCode, data, new SystemPhotoSelector.PhotoSelectCallback() {
            @Override
            public void handleResult(File photoFile) {
                if (photoFile == null) {
                    return;
                }
                YunXinDepend.getInstance().setClickEvent("1430220");
                sendMessage(MessageConstant.SendMsgType.MSG_TYPE_IMAGE, "", photoFile, "");
                mHandler.removeMessages(HANDLER_WHAT_SHOW_SALE_AFTER_LIST);
                mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_SALE_AFTER_LIST, 500);
                mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_SCROLL_BOTTOM, 1000);
            }
        });
    }
}
