/*
 * Drives a customer-service chat screen. It builds the current conversation from the launching
 * intent or saved state, loads channel details through the presenter, and pages message history
 * from the local database into mMsgList. It sends text, media, goods-link, evaluation and
 * assistant messages, and reacts to incoming IM events. A MessageEventListener turns each event
 * action into a Message on handler. handleMessage routes those messages, together with
 * network-processor replies, to the methods that update the list, title, queue notice and
 * navigation card. Many flags (queuing, transfer, tip shown, channel disabled, mIsTalk) are shared
 * state that these paths set and reset, and after each channel load updateChatView runs a fixed
 * chain: title, history, navigation card, order query, then the assistant's first-load request.
 */
package com.mivaro.mobile.yunxin.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.base.listener.OnRobotResultListener;
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelNavEntity;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChannelConfig;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.MsgHasReadHelper;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.logical.AppToOffQueueProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.AppToOfflineProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.AppToQueueProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.CheckChattingProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.CustomerCloseChatProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetNewNavChannelProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.NewChannelInfoQueryByIDProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryCrmOrderListByCustNumProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.RobotCommandProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.RobotFirstLoadProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.TransferChatByChannelProcessor;
import com.mivaro.mobile.yunxin.common.service.helper.MsgCancelHelper;
import com.mivaro.mobile.yunxin.common.service.im.event.ConversationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EvaluationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.InvalidChatEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgCancelEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SensitiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.runnable.GetGoodsShadowMsgRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.ReadedMsgVersionRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.DecodeURLUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.GoodsUrlUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.activity.IChatActivityHandleFragment;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.YXChatToolsView;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.helper.ChatLabelManager;
import com.mivaro.mobile.yunxin.ui.helper.OrderListDialogHelper;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.utils.LocationUtils;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen fragment that is also the bottom tool view's listener. Conversation, list, adapter,
 * bottom view, paging offset and unread counters are fields inherited from the base fragment; the
 * flags declared below steer how those are filled and shown.
 */
public class ChatFragment extends YXBaseChatFragment implements YXChatToolsView.IChatBottomViewListener {

    private static final String TAG = "ChatFragment";

    //智能助理指令发送失败的handler值
    private static final int HANDLER_ROBOT_COMMAND_FAILED = 17081017;

    /**
     * 是否是超级会员标识
     */
    private boolean isSuper;
    /**
     * 商品订单信息entity
     */
    private ProductsInfoEntity mProductsInfo = new ProductsInfoEntity();
    /**
     * 欢迎语
     */
    private MsgEntity mWelcomeMessage;
    /**
     * 智能助理初次进入的欢迎语
     */
    private MsgEntity mRobotWelcomeMessage;
    /**
     * 渠道导航view的message
     */
    private MsgEntity mChannelNavigationViewMsg;
    /**
     * 订单列表对话框
     */
    private OrderListDialogHelper robotOrderListDialogHelper;
    /**
     * Read from the intent, or from saved state when there is no intent. Together with mIsCStore
     * it decides the contact type in initConversationByIntent, and it is passed to the ChatUtils
     * builders of the offline and queue-full tip texts.
     */
    private boolean isSWL = false;
    private String factorySendFlag = "";
    /**
     * 是否来自频道
     */
    private boolean mIsFromChannel = false;
    /**
     * 是否是特殊频道
     */
    private boolean mIsSpecialChannel = false;
    /**
     * True when the intent marks a store chat. It selects which product fields
     * initConversationByIntent fills (shop name and code rather than group and class codes), and
     * it is passed to the queue tip builders.
     */
    private boolean mIsCStore;
    /**
     * 由哪里进入的:频道,购物车,我的订单等
     */
    private String mComeFromPage = "";
    /**
     * 旧的会话对象信息
     */
    private ConversationEntity mOldConversation;
    /**
     * 旧的会话对象title
     */
    private String mOldConversationTitle;
    /**
     * 旧的会话对象logo
     */
    private String mOldConversationIcon;
    /**
     * 是否从意见反馈进入,1为是，反之则不是
     */
    private boolean mIsFromFeedback = false;

    /**
     * 是否提示过离线消息
     */
    private boolean isTipRebortOnLine = false;
    /**
     * 是否提示过排队已满或通道不可用消息
     */
    private boolean isTipRebortBeyond = false;
    /**
     * 是否正在排队
     */
    boolean isQueuing = false;
    /**
     * 是否正在转接
     */
    private boolean isTrancation = false;
    /**
     * 当前聊天窗口item是否被点击（用于仲裁）
     */
    private boolean isItemOnClick = false;
    /**
     * 是否已经存储过会话对象
     */
    private boolean isAddConversation = false;

    /**
     * Set when the channel-info status is "0" or a queue reply disables the channel; cleared by
     * other queue replies and by startTransferChannel. While true, sendMessage and
     * sendGoodsLinkMsg refuse with a toast, and addWelcomeMessage lists a notice instead of a
     * welcome.
     */
    private boolean isChannelDisable = false;
    /**
     * 是否切换了渠道
     */
    private boolean isChannelChanged = false;

    /**
     * True when ChatUtils.setEditDraftText put a stored draft into the input box. The first
     * talk-mode send afterwards clears the stored draft through the presenter and resets this
     * flag, so the draft is cleared only once.
     */
    private boolean haveDraft;
    /**
     * This value and the terminal type, page source, enter code and member switch declared below
     * are copied from intent extras in initConversationByIntent. They are passed unchanged into
     * every presenter channel-info query.
     */
    private String mBusinessCode;
    /**
     * Optional chatResource extra; ChatUtils.getChatResource combines it with mComeFromPage to
     * form the resource argument of each channel-info query.
     */
    private String mChatResource;
    /**
     * The one handler of this fragment. Forwarded IM events, processor replies and the delayed
     * transfer, typing-reset and navigation messages all pass through it, and onDestroy drops
     * everything still queued on it.
     */
    private YunxinBaseFragment.MyHandler handler = new YunxinBaseFragment.MyHandler(this);
    /**
     * Cleared when the chatting-switch check reports an open chat and set again when it reports
     * none. While it is false on a default-page entry, the assistant first-load result is not
     * inserted as a welcome.
     */
    private boolean pullRobotFirstMessage = true;

    public ChatFragment() {

    }

    /**
     * Android lint expects fragments to have only a no-argument constructor, because the system
     * re-creates fragments through it; the annotation silences that warning for this overload, and
     * the empty constructor above remains for re-creation.
     */
    @SuppressLint("ValidFragment")
    public ChatFragment(SuningBaseActivity activity) {
        super(activity);
    }

    private String mEnterCode;
    private String mTerminalType;
    private String mPageSource;
    private String mMemberSwitch;
    /**
     * Used only as the last argument of AppToQueueProcessor in requestQueue.
     */
    private String mIsForceSeat;
    /**
     * Last channel and customer bundle received. It decides repeat-visitor status (a non-empty
     * chat id), the super and VIP checks, and the item list of the navigation card. It is also
     * handed back into later channel queries.
     */
    private ChannelBizInfoEntity mChannelBizInfoEntity;
    /**
     * Consulted by updateChannelInfo only when the server sends no talk flag: a value of "1" then
     * switches mIsTalk off.
     */
    private String mSpecialService = "";

    //是否可以正常会话
    private boolean mIsTalk = true;

    /**
     * The presenter gets this fragment as its view; channel queries, draft and welcome saving,
     * unread clearing and queue confirmation below all go through it.
     */
    @Override
    public YXChatPresenter createPresenter() {
        return new YXChatPresenter(this);
    }

    /**
     * what code that makes handleMessage append mChannelNavigationViewMsg at the bottom again.
     * sendMessage posts it 500 ms after a send when mIsTalk is false.
     */
    public int HANDLER_WHAT_SHOW_CHANNEL_NAVIGATION_VIEW = 13;
    /**
     * Fallback navigation labels, paired index by index with defaultChannelId; both arrays go to
     * ChatUtils.createChannelNavigationViewMessage.
     */
    private String[] defaultChannelName = {"订单咨询", "送货安装", "维修退换货"};
    /**
     * Channel ids for the three fallback entries, read from the channel config in the same order
     * as defaultChannelName.
     */
    private String[] defaultChannelId = {YunxinChannelConfig.getChannelOrder(), YunxinChannelConfig.getChannelInstalled(), YunxinChannelConfig.getChannelReturn()};

    /**
     * 消息事件监听，转发到handler处理
     */
    private MessageEventListener listener = new MessageEventListener() {
        // Each action matches at most one branch across the two if-chains, so the single Message
        // is sent at most once. Conversation-availability and sensitive-content events are handled
        // directly here instead of being queued, and only when their channel id equals the current
        // conversation's.
        @Override
        public void onEvent(MessageEvent event) {
            // A queued Message must not be reused, so every event gets a new one.
            Message message = new Message();
            if (event.getAction() == MsgAction.ACTION_IN_NEW_MSG) {
                message.what = MessageConstant.MSG_ACTION_IN_NEW_MSG;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_OUT_MSG_STATUS_CHANGED) {
                message.what = MessageConstant.MSG_ACTION_OUT_MSG_STATUS_CHANGED;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_OUT_IMAGE_PROGRESS) {
                message.what = MessageConstant.MSG_ACTION_OUT_IMAGE_PROGRESS;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_IN_CONVERSATION_CREATE) {
                message.what = MessageConstant.MSG_ACTION_IN_CONVERSATION_CREATE;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_CONVERSATION_AVAIABLE) {
                // The cast assumes the notifier delivers an InvalidChatEvent for this action.
                InvalidChatEvent invalidChatEvent = (InvalidChatEvent) event;
                if (mConversation != null
                        && !TextUtils.isEmpty(mConversation.getChannelId())
                        && mConversation.getChannelId().equals(invalidChatEvent.getChannelId())) {
                    // A channel state of "0" ends the chat locally through MSG_ACTION_CHAT_FINISH.
                    // Any other state calls requestQueue straight from the listener rather than
                    // through handler, passing the event's chat id, message id and message type.
                    if ("0".equals(mConversation.getChannelState())) {
                        message.what = MessageConstant.MSG_ACTION_CHAT_FINISH;
                        handler.sendMessage(message);
                    } else {
                        requestQueue(invalidChatEvent.getChatId(), invalidChatEvent.getMsgId(), invalidChatEvent.getMsgType());
                    }
                }
            } else if (event.getAction() == MsgAction.ACTION_IN_QUEUING_MSG) {
                message.what = MessageConstant.MSG_ACTION_IN_QUEUING_MSG;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_EVALUATION_STATUS_CHANGED) {
                message.what = MessageConstant.MSG_ACTION_EVALUATION_STATUS_CHANGED;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_COMMODITY_PROJECTION_MSG) {
                message.what = MessageConstant.MSG_COMMODITY_PROJECTION;
                message.obj = event;
                handler.sendMessage(message);
            }
            // A separate chain for the remaining actions. Because the action differs from every
            // action tested above, nothing is sent twice.
            if (event.getAction() == MsgAction.ACTION_IN_READ_MSG) {
                message.what = MessageConstant.MSG_ACTION_IN_READ_MSG;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_REFRESH_CHAT_LABEL) {
                message.what = MessageConstant.MSG_REFRESH_CHAT_LABEL;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_CANCEL_MESSAGE) {
                message.what = MessageConstant.MSG_ACTION_CANCEL;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_DOWNLOAD_PROGRESS) {
                message.what = MessageConstant.MSG_ACTION_DOWNLOAD_PROGRESS;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_DOWNLOAD_COMPLETE) {
                message.what = MessageConstant.MSG_ACTION_DOWNLOAD_COMPLETE;
                message.obj = event;
                handler.sendMessage(message);
            } else if (event.getAction() == MsgAction.ACTION_SENSITIVE) {
                SensitiveMsgEvent sensitiveMsgEvent = (SensitiveMsgEvent) event;
                if (sensitiveMsgEvent != null && mConversation != null
                        && !TextUtils.isEmpty(mConversation.getChannelId())
                        && mConversation.getChannelId().equals(sensitiveMsgEvent.getChannelId())) {
                    // Only the stored content of the matching message in mMsgList is rewritten
                    // with the tip text; no adapter notification is issued here.
                    MessageUtils.setMsgContent(mMsgList, sensitiveMsgEvent.getMsgId(), sensitiveMsgEvent.getTips());
                }
            }
        }
    };

    /**
     * Entry point for everything queued on handler. The base class sees each message first, and
     * the message is then dropped when either activity reference is null or finishing, so replies
     * arriving after the page closes touch no views.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mActivity == null || that == null || mActivity.isFinishing() || that.isFinishing()) {
            return;
        }

        // Posted by sendRobotCommand's default listener when a command fails or returns anything
        // other than a type "140" message with a template.
        if (msg.what == HANDLER_ROBOT_COMMAND_FAILED) {
            displayToast("Sunny遇到一点小问题，请稍后再试");
        } else if (msg.what == MessageConstant.MSG_CHANNEL_NAVIGATION_QUERY_SUCCESS) {
            // The reply bundle is stored before the card is built, so showChannelNavigationView
            // reads the newly returned item list.
            mChannelBizInfoEntity = (ChannelBizInfoEntity) msg.obj;
            showChannelNavigationView();
        } else if (msg.what == MessageConstant.MSG_CHANNEL_NAVIGATION_QUERY_FAILED) {
            // On failure the navigation card is skipped and the chain goes straight to the
            // assistant first-load.
            handlerChannelNavigationViewEnd();
        } else if (msg.what == HANDLER_WHAT_SHOW_CHANNEL_NAVIGATION_VIEW) {
            // Guarded because this delayed message can arrive after the card was cleared or the
            // list was torn down.
            if (mMsgList != null && mAdapter != null && mChannelNavigationViewMsg != null) {
                mMsgList.add(mChannelNavigationViewMsg);
                mAdapter.notifyDataSetChanged();
                jumpToBottom(true);
            }
        } else if (msg.what == MessageConstant.MSG_CHANNEL_NAVI_QUERY_SUCCESS) {
            // Reply to getNewChannelList. The loading view it showed is hidden first, then
            // handNewNavListInfo decides by item count between a failure toast, direct entry and a
            // card.
            hideInnerLoadView();
            if (msg.obj != null && msg.obj instanceof ChannelNavEntity) {
                handNewNavListInfo((ChannelNavEntity) msg.obj);
            }
        } else if (msg.what == MessageConstant.MSG_CHANNEL_NAVI_QUERY_FAILED) {
            hideInnerLoadView();
            SuningLog.w(TAG, "黑名单风控后查询售后通道导航栏信息失败");
            mActivity.displayToast("亲爱的会员您好，当前会话已失效，您可以通过我的易购—客户服务—在线客服进行相关咨询");
        } else if (msg.what == MessageConstant.MSG_ACTION_IN_NEW_MSG) {
            handleNewMessage((ReceiveMsgEvent) msg.obj);
        } else if (msg.what == MessageConstant.MSG_ACTION_OUT_MSG_STATUS_CHANGED) {
            //消息状态变化
            handleMsgStatus((MessageEvent) msg.obj);
        } else if (msg.what == MessageConstant.MSG_ACTION_OUT_IMAGE_PROGRESS) {
            //消息图片发送更新中
            handleImageMsgProgress((MessageEvent) msg.obj);
        } else if (msg.what == MessageConstant.MSG_ACTION_IN_CONVERSATION_CREATE) {
            handleConversationCreate(((ConversationEvent) msg.obj).getEntity());
        } else if (msg.what == MessageConstant.MSG_APP_TO_QUEUE_SUCCESS) {
            // isQueuing is cleared for success and failure alike, so requestQueue can run again;
            // only a successful reply is interpreted.
            isQueuing = false;
            handlerAppToQueue((CommonNetResult) msg.obj);
        } else if (msg.what == MessageConstant.MSG_APP_TO_QUEUE_FAILED) {
            isQueuing = false;
        } else if (msg.what == MessageConstant.MSG_ACTION_IN_QUEUING_MSG) {
            // Queue-position events for other channels are ignored. For the current channel the
            // stored queue notice is rebuilt, and the transfer dialog opens when the event asks
            // for it.
            MessageEvent event = (MessageEvent) msg.obj;
            if (event != null
                    && mConversation != null && !TextUtils.isEmpty(event.getChannelId())
                    && event.getChannelId().equals(mConversation.getChannelId())) {
                handlerQueuePosition(false);
                if (event.isNeedShowRobotTransferDialog()) {
                    showRobotTransferDialog();
                }
            }
        } else if (msg.what == MessageConstant.MSG_ACTION_EVALUATION_STATUS_CHANGED) {
            // Keeps more-menu item 4, the stored can-evaluate flag and the list in step with the
            // server's evaluation state, and removes any listed type "102" card. Any exception in
            // this block, such as from a null event, is caught and dropped.
            EvaluationEvent event = (EvaluationEvent) msg.obj;
            try {
                if (mConversation != null && !TextUtils.isEmpty(mConversation.getChannelId())
                        && mConversation.getChannelId().equals(event.getChannelId())) {
                    mBottomView.getMoreChatItemMgr().setItemEnable(4, event.isCanEvaluation());
                    DataBaseManager.updateEvaluation(that, mConversation.getChannelId(), mConversation.getContactId(), event.isCanEvaluation() ? "1" : "0", null);
                    MessageUtils.deleteMsgByMsgType(mMsgList, "102");
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        } else if (msg.what == MessageConstant.MSG_ACTION_CHAT_FINISH) {
            // Appends ChatUtils' conversation-finished notice for the current conversation to
            // mMsgList.
            ChatUtils.addConFinashMsg(that, mConversation, mMsgList);
        } else if (msg.what == MessageConstant.MSG_COMMODITY_PROJECTION) {
            // Updates a listed message with the same id in place, copying content, type and second
            // content. A message that is not already listed is not added.
            MsgEntity receiveMsg = ((ReceiveMsgEvent) msg.obj).getMsgEntity();
            if (receiveMsg != null) {
                MsgEntity message = MessageUtils.getMessageById(mMsgList, receiveMsg.getMsgId());
                if (message != null && message.getMsgId().equals(receiveMsg.getMsgId())) {
                    message.setMsgContent(receiveMsg.getMsgContent());
                    message.setMsgType(receiveMsg.getMsgType());
                    message.setMsgContent1(receiveMsg.getMsgContent1());
                }
            }
            // jumpToBottom(false) does not scroll; it adds one to the unread counter and shows the
            // badge.
            jumpToBottom(lastMsgIsShow());
        } else if (msg.what == MessageConstant.MSG_ACTION_CANCEL) {
            handleMsgCancelResult((MessageEvent) msg.obj);
        } else if (msg.what == MessageConstant.MSG_SHOW_INPUT_MESSAGE) {
            // Fires six seconds after the last typing packet (see handleNewMessage) and restores
            // the normal title.
            setChatTitle();
            SuningLog.w("ChatFragment", "handler setChatTitle");
        } else if (msg.what == MessageConstant.MSG_ACTION_IN_READ_MSG) {
            if (msg.obj != null && msg.obj instanceof ReceiveMsgEvent) {
                // MsgHasReadHelper updates read flags in the list from the received read receipt
                // before the redraw.
                MsgHasReadHelper.refreshMsgReadFlag(that, mMsgList, ((ReceiveMsgEvent) msg.obj).getMsgEntity());
                notifyDataSetChanged();
            }
        } else if (msg.what == MessageConstant.MSG_REFRESH_CHAT_LABEL) {
            showLabel();
        } else if (msg.what == MessageConstant.MSG_TRANSFER_CHANNEL) {
            // Delayed transfer posted by addWelcomeMessage or handlerAppToQueue. isDelay is false
            // because the 3 s wait has already passed.
            changeToTransferOtherChannel((String) msg.obj, false);
        } else if (msg.what == MessageConstant.MSG_QUERY_CRM_ORDERLIST_SUCCESS) {
            // hasOrder becomes true only when the CRM reply holds a non-empty order list. Failures
            // and unexpected payloads count as no orders, and both paths continue the navigation
            // chain.
            if (msg.obj != null && msg.obj instanceof OrderListDTO) {
                OrderListDTO listDTO = (OrderListDTO) msg.obj;
                if (listDTO != null && listDTO.getOrderInfoDialogEntityList() != null
                        && !listDTO.getOrderInfoDialogEntityList().isEmpty()) {
                    hasOrder = true;
                } else {
                    hasOrder = false;
                }
            } else {
                hasOrder = false;
            }
            handlerChannelNavigationViewForSupplier();
        } else if (msg.what == MessageConstant.MSG_QUERY_CRM_ORDERLIST_FAILED) {
            hasOrder = false;
            handlerChannelNavigationViewForSupplier();
        } else if (msg.what == MessageConstant.MSG_CHANNEL_CHATTING_SWITCH_OPEN) {
            // An open chat exists: the assistant welcome is suppressed, and the reply bundle
            // replaces mChannelBizInfoEntity when one is present.
            pullRobotFirstMessage = false;
            if (msg.obj != null && msg.obj instanceof ChannelBizInfoEntity) {
                mChannelBizInfoEntity = (ChannelBizInfoEntity) msg.obj;
            }
            updateChatView();
        } else if (msg.what == MessageConstant.MSG_CHANNEL_CHATTING_SWITCH_CLOSE) {
            // No open chat: the assistant welcome is allowed again, and the view is drawn with the
            // data already held.
            pullRobotFirstMessage = true;
            hideInnerLoadView();
            updateChatView();
        } else if (msg.what == MessageConstant.MSG_ACTION_DOWNLOAD_PROGRESS) {
            handleMsgDownloadProgress((MessageEvent) msg.obj);
        } else if (msg.what == MessageConstant.MSG_ACTION_DOWNLOAD_COMPLETE) {
            handleMsgDownloadComplete((MessageEvent) msg.obj);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reports a page click event and starts the chat service. Any failure is only logged, so
        // creation of the fragment goes on.
        super.onCreate(savedInstanceState);
        try {
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14300$@$1430002$@$143000203");
            startChatService();
        } catch (Exception e) {
            SuningLog.e(TAG, "onCreate start chat service has exception");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built and data read only when a host activity reference exists; without one,
        // any attached activity is finished. The title argument becomes the old title used by the
        // switch animation. The list is reset before the listener is registered, so events
        // arriving afterwards land in an empty list.
        View layoutView = inflater.inflate(R.layout.activity_chat, container, false);
        if (mActivity == null) {
            SuningLog.i(TAG, "mActivity is null");
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        if (mActivity != null) {
            initView(layoutView);
        }
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title"))) {
            mOldConversationTitle = getArguments().getString("title");
        }
        prepareBuildChatReq();
        // Registers for fourteen actions. onDestroyView and backOperation unregister the listener,
        // and onHiddenChanged registers it again if it is gone.
        EventNotifier.getInstance().registerMessageEventListener(
                new MsgAction[]{MsgAction.ACTION_IN_NEW_MSG,
                        MsgAction.ACTION_OUT_MSG_STATUS_CHANGED,
                        MsgAction.ACTION_OUT_IMAGE_PROGRESS,
                        MsgAction.ACTION_IN_QUEUING_MSG,
                        MsgAction.ACTION_IN_CONVERSATION_CREATE,
                        MsgAction.ACTION_CONVERSATION_AVAIABLE,
                        MsgAction.ACTION_EVALUATION_STATUS_CHANGED,
                        MsgAction.ACTION_COMMODITY_PROJECTION_MSG,
                        MsgAction.ACTION_REFRESH_CHAT_LABEL,
                        MsgAction.ACTION_CANCEL_MESSAGE,
                        MsgAction.ACTION_IN_READ_MSG,
                        MsgAction.ACTION_DOWNLOAD_PROGRESS,
                        MsgAction.ACTION_DOWNLOAD_COMPLETE,
                        MsgAction.ACTION_SENSITIVE,
                },
                listener
        );
        if (mActivity != null) {
            getData(savedInstanceState);
        }
        return layoutView;
    }

    @Override
    public void onPause() {
        // Clears the channel's unread count and, in talk mode, stores any draft. When the
        // activity's current fragment is another fragment, the method logs and returns after
        // super.onPause(); both paths end with the same super call.
        if (mConversation != null && mPresenter != null) {
            mPresenter.clearUnreadMessage(mConversation.getChannelId());
            if (mIsTalk) {
                mPresenter.saveConversationWhenHasDraft(mConversation, mBottomView.getContentEditText().getText().toString());
            }
        }
        if (mActivity != null && mActivity instanceof IChatActivityHandleFragment) {
            if (!(((IChatActivityHandleFragment) mActivity).getCurrentFragment() instanceof ChatFragment)) {
                SuningLog.i(TAG, "onPause is not chat fragment");
                super.onPause();
                return;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The channel's notification is cancelled before super.onResume(). A read notice for the
        // page is sent once both user and conversation are known.
        if (mConversation != null && !TextUtils.isEmpty(mConversation.getChannelId())) {
            NoticeUtil.cancelNotice(that, mConversation.getChannelId());
        }
        super.onResume();
        if (mUserInfo != null && mConversation != null) {
            MsgHasReadHelper.sendReadNoticeWhenGoPage(that, mUserInfo, mConversation);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown again, every per-session flag is reset and the title, list and input are
        // rebuilt from the intent through getData(null), and the listener is re-registered if it
        // was removed, for example by backOperation. When hidden, unread and draft are stored as
        // in onPause, and the current name and logo are kept for the next switch animation.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isAddConversation = false;
            isTipRebortBeyond = false;
            isTipRebortOnLine = false;
            isItemOnClick = false;
            isQueuing = false;
            isTrancation = false;
            isSuper = false;
            initTitleView();
            prepareBuildChatReq();
            getData(null);
            if (!EventNotifier.getInstance().checkMessageEventListenerExist(listener)) {
                EventNotifier.getInstance().registerMessageEventListener(
                        new MsgAction[]{MsgAction.ACTION_IN_NEW_MSG,
                                MsgAction.ACTION_OUT_MSG_STATUS_CHANGED,
                                MsgAction.ACTION_OUT_IMAGE_PROGRESS,
                                MsgAction.ACTION_IN_QUEUING_MSG,
                                MsgAction.ACTION_IN_CONVERSATION_CREATE,
                                MsgAction.ACTION_CONVERSATION_AVAIABLE,
                                MsgAction.ACTION_EVALUATION_STATUS_CHANGED,
                                MsgAction.ACTION_COMMODITY_PROJECTION_MSG,
                                MsgAction.ACTION_REFRESH_CHAT_LABEL,
                                MsgAction.ACTION_CANCEL_MESSAGE,
                                MsgAction.ACTION_DOWNLOAD_PROGRESS,
                                MsgAction.ACTION_DOWNLOAD_COMPLETE,
                        },
                        listener
                );
            }
        } else {
            if (mConversation != null) {
                if (mPresenter != null) {
                    mPresenter.clearUnreadMessage(mConversation.getChannelId());
                    if (mIsTalk) {
                        mPresenter.saveConversationWhenHasDraft(mConversation, mBottomView.getContentEditText().getText().toString());
                    }
                }
                getOldConversationInfo(mConversation);
            }
        }
    }

    /**
     * 获取旧的会话对象相关信息
     *
     * @param mOldConversation
     */
    private void getOldConversationInfo(ConversationEntity mOldConversation) {
        // Copies only a non-empty name and logo, so an earlier value survives when the
        // conversation lacks one. The parameter shadows the mOldConversation field, which this
        // method does not touch.
        if (mOldConversation != null) {
            if (!TextUtils.isEmpty(mOldConversation.getContactName())) {
                mOldConversationTitle = mOldConversation.getContactName();
            }
            if (!TextUtils.isEmpty(mOldConversation.getContactUrl())) {
                mOldConversationIcon = mOldConversation.getContactUrl();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are destroyed, so no event handling reaches views that are
        // gone.
        EventNotifier.getInstance().unregisterMessageEventListener(listener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Releases the GIF view, empties the list and removes every message still queued on
        // handler, including delayed transfers and the typing-title reset, so none of them run
        // after destruction.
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
        // Only the entry flags are saved; the conversation is rebuilt by getData, which reads
        // these keys only when the activity has no intent.
        outState.putBoolean("isCStore", mIsCStore);
        outState.putString("comeFrompage", mComeFromPage);
        outState.putBoolean("isSWL", isSWL);
        outState.putString("factorySendFlag", factorySendFlag);
        outState.putBoolean("isFromChannel", mIsFromChannel);
        outState.putString("specialService", mSpecialService);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        SuningLog.e(TAG, "onBackPressed chatFragment");
        // Returns true only when backOperation consumed the press to return from the arbitration
        // channel.
        return backOperation();
    }


    /**
     * 返回键操作，若是仲裁就回到客服列表，否则直接退出
     */
    private boolean backOperation() {
        // In talk mode the welcome messages are saved with the trimmed draft first. Then, on the
        // arbitration channel after a list item was clicked, the previous conversation is restored
        // and the press is consumed. Otherwise the fragment stops listening for events, hides the
        // keyboard and lets the press through.
        String content = "";
        if (mBottomView != null && mBottomView.getContentEditText() != null) {
            content = mBottomView.getContentEditText().getText().toString().trim();
        }
        if (mPresenter != null && mIsTalk) {
            mPresenter.saveWelcomeMessage(mConversation, content, mWelcomeMessage, mRobotWelcomeMessage);
        }
        if (mConversation != null && YunxinChannelConfig.getChannelArbitrationId().equals(mConversation.getChannelId()) && isItemOnClick) {
            backToConversation();
            return true;
        } else {
            EventNotifier.getInstance().unregisterMessageEventListener(listener);
            hideKeyboard();
            return false;
        }
    }

    @Override
    public void initView(View mainView) {
        super.initView(mainView);
        // Cleared on every view build, so back handling starts outside the arbitration case.
        isItemOnClick = false;
    }

    /**
     * 入驻店铺按钮
     */
    private void setEnterShop() {
        // If reading the switch throws, the default true is kept. The enter-shop button is shown
        // only for contact type "2", and a click opens the shop only when a shop code is set.
        boolean enterShopSwitch = true;
        try {
            //入店开关默认是true
            enterShopSwitch = YunXinSwitch.getEnterShopSwitch(that);
        } catch (Throwable e) {
        }
        if (!enterShopSwitch) {
            btnEnterShop.setVisibility(View.GONE);
            return;
        }
        if (mConversation != null && !TextUtils.isEmpty(mConversation.getContactType()) && "2".equals(mConversation.getContactType())) {
            btnEnterShop.setVisibility(View.VISIBLE);
            btnEnterShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YunXinDepend.getInstance().setClickEvent("1430209");
                    if (mConversation != null && mConversation.getShopCode() != null) {
                        ActivityJumpUtils.gotoShop(mActivity, mConversation.getShopCode());
                    }
                }
            });
        } else {
            btnEnterShop.setVisibility(View.GONE);
        }
    }

    /**
     * 重置数据,界面list,
     */
    private void prepareBuildChatReq() {
        // Resets the paging offset, unread count and remembered list position, empties the message
        // list and the input box, and refreshes. The channel-switch paths call this before loading
        // the new channel, so old rows and offsets do not mix with its history.
        startIndex = 0;
        mCurrentUnreadMsgNum = 0;
        listSelection = 0;
        mMsgList.clear();
        if (mBottomView != null && mBottomView.getContentEditText() != null && mBottomView.getContentEditText().getText() != null)
            mBottomView.getContentEditText().getText().clear();
        notifyDataSetChanged();
    }

    /**
     * 设置聊天页面的title文字
     */
    private void setChatTitle() {
        // Uses a default title when there is no conversation, or when its name is empty or the
        // text "null". Channel type "2" gets the special transparent header, back icon, title icon
        // and text colour, while other types restore the normal status bar. Styling errors are
        // ignored so that the title text is still set.
        String conversationName = "优选自营";
        if (mConversation == null) {
            mTitleView.setText(conversationName);
            return;
        }
        if (!TextUtils.isEmpty(mConversation.getContactName())
                && !"null".equalsIgnoreCase(mConversation.getContactName())) {
            conversationName = mConversation.getContactName();
        }
        try {
            if ("2".equals(mConversation.getChannelType())) {
                mTitleLL.setBackgroundResource(R.color.transparent);
                changeStatusBarBackground(mTitleLL, true);
                mTitleLL.findViewById(R.id.btn_back_img).setBackgroundResource(R.drawable.icon_super_back);
                mTitleIcon.setVisibility(View.VISIBLE);
                mTitleIcon.setBackgroundResource(R.drawable.icon_super_title);
                mTitleView.setTextColor(Color.parseColor("#FFD79B"));
            } else {
                revertNormalStatusBar();
            }
        } catch (Throwable e) {
        }

        mTitleView.setText(conversationName);
    }

    /**
     * 处理会话切换
     */
    public void handleConversationSwitch() {
        // Picks the title effect from the conversation, which must be non-null. Type "2" channels
        // show the special title icon without the old-icon layer. Animation codes "1" to "3"
        // animate from the old title and icon to the new ones, after first loading the logo when
        // there is one. Any other code hides both icons. When the logo fails to load, the old
        // layers are hidden and the icon stays visible only for type "2".
        String channelTitleAnim = mConversation.getChannelTitleAnim();
        if ("2".equals(mConversation.getChannelType())) {
            mTitleIcon.setBackgroundResource(R.drawable.icon_super_title);
            mOlderTitleIcon.setVisibility(View.GONE);
        } else if ("1".equals(channelTitleAnim) || "2".equals(channelTitleAnim) || "3".equals(channelTitleAnim)) {
            if (!TextUtils.isEmpty(mOldConversationTitle)) {
                mOlderTitleView.setText(mOldConversationTitle);
            }
            if (!TextUtils.isEmpty(mConversation.getContactUrl())) {
                Meteor.with(this).loadImage(mConversation.getContactUrl(),
                        new LoadListener() {
                            @Override
                            public void onLoadCompleted(View view, ImageInfo imageInfo) {
                                if (imageInfo != null && imageInfo.getBitmap() != null && !imageInfo.getBitmap().isRecycled() && imageInfo.isLoadSuccess()) {
                                    mTitleIcon.setImageBitmap(imageInfo.getBitmap());
                                    startAnim(mConversation.getChannelTitleAnim());
                                } else {
                                    mOlderTitleIcon.setVisibility(View.GONE);
                                    mOlderTitleView.setVisibility(View.GONE);
                                    if ("2".equals(mConversation.getChannelType())) {
                                        mTitleIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        mTitleIcon.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
            } else {
                startAnim(mConversation.getChannelTitleAnim());
            }
        } else {
            mOlderTitleIcon.setVisibility(View.GONE);
            mTitleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Runs up to four animations together: the old title moves up and out, the old icon moves
     * down, the new icon comes in from the top and the new title from the bottom. The old layers
     * animate only when a previous title or icon was stored. When the new title lands, the old
     * layers are hidden. When the icon lands, animType picks a follow-up: "1" is a translate shake
     * around the centre, "2" a rotate shake around the centre, and "3" a rotate shake around the
     * top-left corner.
     */
    private void startAnim(final String animType) {
        Animation textBottomMiddle =
                AnimationUtils.loadAnimation(that, R.anim.switch_channel_text_bottom_to_middle);
        textBottomMiddle.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The views can be gone by the time the animation ends, so the method returns
                // instead of touching them.
                if (mOlderTitleView == null || mOlderTitleIcon == null) {
                    return;
                }
                mOlderTitleView.setVisibility(View.GONE);
                mOlderTitleIcon.setVisibility(View.GONE);
                mTitleView.clearAnimation();
            }
        });
        if (!TextUtils.isEmpty(mOldConversationTitle)) {
            mOlderTitleView.setVisibility(View.VISIBLE);
            Animation textMiddleTop =
                    AnimationUtils.loadAnimation(that, R.anim.switch_channel_text_middle_to_top);
            mOlderTitleView.startAnimation(textMiddleTop);
        }
        if (!TextUtils.isEmpty(mOldConversationIcon)) {
            mOlderTitleIcon.setVisibility(View.VISIBLE);
            Animation imageToBottom =
                    AnimationUtils.loadAnimation(that, R.anim.switch_channel_image_to_bottom);
            mOlderTitleIcon.startAnimation(imageToBottom);
        }
        mTitleIcon.setVisibility(View.VISIBLE);
        Animation titleTopMiddle =
                AnimationUtils.loadAnimation(that, R.anim.switch_channel_imgae_top_to_middle);
        titleTopMiddle.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mTitleIcon == null) {
                    return;
                }
                if ("1".equals(animType)) {
                    mTitleIcon.setPivotX(mTitleIcon.getWidth() / 2);
                    mTitleIcon.setPivotY(mTitleIcon.getHeight() / 2);
                    ViewUtils.translateShake(mTitleIcon).start();
                } else if ("2".equals(animType)) {
                    mTitleIcon.setPivotX(mTitleIcon.getWidth() / 2);
                    mTitleIcon.setPivotY(mTitleIcon.getHeight() / 2);
                    ViewUtils.rotateShakeByPivot(mTitleIcon).start();
                } else if ("3".equals(animType)) {
                    mTitleIcon.setPivotX(0);
                    mTitleIcon.setPivotY(0);
                    ViewUtils.rotateShakeByPivot(mTitleIcon).start();
                }
            }
        });
        mTitleIcon.startAnimation(titleTopMiddle);
        mTitleView.startAnimation(textBottomMiddle);
    }

    /**
     * 从intent或保存的状态中读取会话和商品信息
     */
    public void getData(Bundle savedInstanceState) {
        // Fresh parameter objects are filled and then replace mConversation and mProductsInfo
        // together. Saved state is read only when the activity has no intent. An intent with a
        // "map" extra that does not come from a channel either rebuilds from single extras, when
        // selectFrom names this fragment, or takes the conversation from the map. Every other
        // intent is built from single extras.
        ProductsInfoEntity mProductsInfoParam = new ProductsInfoEntity();
        ConversationEntity mConversationParam = new ConversationEntity();

        Intent intent = that.getIntent();
        if (intent != null) {
            mSpecialService = intent.getStringExtra("specialService");
            mIsFromChannel = intent.getBooleanExtra("isFromChannel", false);
            // A non-empty gId extra alone marks the entry as a special channel.
            mIsSpecialChannel = !TextUtils.isEmpty(intent.getStringExtra("gId"));
            mIsCStore = intent.getBooleanExtra("isCStore", false);
            mComeFromPage = intent.getStringExtra("comeFrompage");
            isSWL = intent.getBooleanExtra("isSWL", false);
            factorySendFlag = intent.getStringExtra("factorySendFlag");
            mIsFromFeedback = "1".equals(intent.getStringExtra("entrancePage"));//是否从意见反馈进入

            HashMap bundleHash = (HashMap) intent.getSerializableExtra("map");
            if (bundleHash != null && !mIsFromChannel) {
                if ("ChatFragment".equals(intent.getStringExtra("selectFrom"))) {
                    initConversationByIntent(mConversationParam, mProductsInfoParam, intent);
                } else {
                    mConversationParam = ConversationUtils.getConversationFromIntentData(bundleHash);
                    if (mIsFromChannel) {
                        mConversationParam.setChannelId(intent.getStringExtra("gId"));
                    }

                    // On a default-page entry the presenter refreshes the stored channel info for
                    // the channel id taken from the map.
                    if ("default".equals(mComeFromPage) && mPresenter != null) {
                        mPresenter.updateChannelInfo(mConversationParam.getChannelId());
                    }
                }
            } else {
                initConversationByIntent(mConversationParam, mProductsInfoParam, intent);
            }
        } else if (savedInstanceState != null) {
            mSpecialService = savedInstanceState.getString("specialService");
            mIsFromChannel = savedInstanceState.getBoolean("isFromChannel", false);
            mIsCStore = savedInstanceState.getBoolean("isCStore", false);
            mComeFromPage = savedInstanceState.getString("comeFrompage");
            isSWL = savedInstanceState.getBoolean("isSWL", false);
            factorySendFlag = savedInstanceState.getString("factorySendFlag");
        }
        // chatResource is read for every intent, outside the branches above.
        mChatResource = intent != null ? intent.getStringExtra("chatResource") : null;
        mProductsInfo = mProductsInfoParam;
        mConversation = mConversationParam;

        SuningLog.i(TAG, "productsInfo:" + mProductsInfoParam.toString());
        SuningLog.i(TAG, "conversation:" + mConversationParam.toString());

        setCurrentConversation();
        // Only the map path sets up title, animation, shop button and tools right away; other
        // paths wait until channel info arrives and updateChatView runs.
        if (mConversation != null && intent != null && intent.getSerializableExtra("map") != null && !mIsFromChannel) {
            setChatTitle();
            handleConversationSwitch();
            setEnterShop();
            mBottomView.getMoreChatItemMgr().initData(that, mConversation.getContactType());
        }

        //获取用户信息
        if (!checkNeedLogin()) {
            getLoginInfo();
        }
        showLabel();
    }

    /**
     * Fills the blank conversation and product objects from intent extras. Contact type is "2" for
     * a store chat, unless it is an isSWL chat not from fourGoodpage; every other case gets "1".
     * Store chats take shop name and code, other chats take group, member and class codes. A
     * non-empty vendorCode later overrides the product's sc. The business and routing extras are
     * copied into fields.
     */
    private void initConversationByIntent(ConversationEntity mConversationParam, ProductsInfoEntity productsInfoParam, Intent intent) {
        mConversationParam.setChannelId(intent.getStringExtra("gId"));
        mConversationParam.setContactName(intent.getStringExtra("shopName"));
        mConversationParam.setChartType("1");
        if (mIsCStore && (!isSWL || "fourGoodpage".equals(mComeFromPage))) {
            mConversationParam.setContactType("2");
        } else {
            mConversationParam.setContactType("1");
        }

        if (mIsCStore) {
            productsInfoParam.setShopName(intent.getStringExtra("shopName"));
            String shopCode = intent.getStringExtra("shopCode");
            // A shop code containing an underscore is split. For "A_B", the product sc becomes "A"
            // and the conversation shop code "B"; a plain "A", or an empty or absent code, is used
            // for both.
            if (!TextUtils.isEmpty(shopCode) && shopCode.split("_").length != 1) {
                String[] shopCodes = shopCode.split("_");
                if (shopCodes != null && shopCodes.length > 1) {
                    productsInfoParam.setSc(shopCodes[0]);
                    mConversationParam.setShopCode(shopCodes[1]);
                } else {
                    productsInfoParam.setSc(shopCode);
                    mConversationParam.setShopCode(shopCode);
                }
            } else {
                productsInfoParam.setSc(shopCode);
                mConversationParam.setShopCode(shopCode);
            }
        } else {
            productsInfoParam.setB2cGroupId(intent.getStringExtra("b2cGroupId"));
            productsInfoParam.setGroupmember(intent.getStringExtra("groupmember"));
            productsInfoParam.setClassCode(intent.getStringExtra("classCode"));
        }
        productsInfoParam.setComeFromPage(mComeFromPage);
        productsInfoParam.setGoodsName(intent.getStringExtra("goodsName"));

        String product_url;
        product_url = intent.getStringExtra("productUrl");
        if (!TextUtils.isEmpty(product_url)) {
            productsInfoParam.setGoodsUrl(product_url);
        }

        productsInfoParam.setProductType(intent.getStringExtra("productType"));
        productsInfoParam.setGoodsPrice(intent.getStringExtra("goods_price"));
        productsInfoParam.setGoodsImage(intent.getStringExtra("productImage"));
        productsInfoParam.setOr(intent.getStringExtra("orderCode"));
        productsInfoParam.setOrPrice(intent.getStringExtra("order_cost"));
        productsInfoParam.setOrTime(intent.getStringExtra("order_datetime"));
        productsInfoParam.setOrStatus(intent.getStringExtra("order_status"));
        // Where the product number comes from depends on the entry page: productId for
        // fourGoodpage, order_productCode for orderconsult, and nothing for other pages.
        if ("fourGoodpage".equals(mComeFromPage)) {
            productsInfoParam.setPno(intent.getStringExtra("productId"));
        } else if ("orderconsult".equals(mComeFromPage)) {
            productsInfoParam.setPno(intent.getStringExtra("order_productCode"));
        }
        productsInfoParam.setBrand(intent.getStringExtra("brandId"));
        String needProductUrlValue = "";
        // With the switch on, the order product image from the intent is used as given. When the
        // switch is off or the image is empty, ChatUtils derives the URL from the order product
        // code and the product's sc.
        if (YxSwitchManager.getInstance().getNeedProductUrlSwitch(that)) {
            needProductUrlValue = intent.getStringExtra("order_productImage");
        }
        if (TextUtils.isEmpty(needProductUrlValue)) {
            String orderProductCode = that.getIntent().getStringExtra("order_productCode");
            productsInfoParam.setOrUrl(ChatUtils.getOrderGoodsImageUrl(mActivity, orderProductCode, productsInfoParam.getSc()));
        } else {
            productsInfoParam.setOrUrl(needProductUrlValue);
        }

        //redirect parameters
        productsInfoParam.setCityName(intent.getStringExtra("cityName"));
        productsInfoParam.setRouteModel(intent.getStringExtra("routeModel"));
        productsInfoParam.setNavServiceCode(intent.getStringExtra("navServiceCode"));
        productsInfoParam.setCommodityCategory(intent.getStringExtra("commodityCategory"));
        productsInfoParam.setDeliveryType(intent.getStringExtra("deliveryType"));
        productsInfoParam.setInstallType(intent.getStringExtra("installType"));
        String vendorCode = intent.getStringExtra("vendorCode");
        if (!TextUtils.isEmpty(vendorCode)) {
            productsInfoParam.setSc(vendorCode);
        }

        mBusinessCode = intent.getStringExtra("businessCode");
        mTerminalType = intent.getStringExtra("terminalType");
        mPageSource = intent.getStringExtra("pageSource");
        mEnterCode = intent.getStringExtra("enterCode");
        mMemberSwitch = intent.getStringExtra("memberSwitch");
        mIsForceSeat = intent.getStringExtra("isForceSeat");
    }

    /**
     * 重写获取用户信息成功方法
     */
    @Override
    protected void onSuccessUserInfo() {
        //如果首页进入，判断是否需要调用查聊
        if ("default".equals(mComeFromPage) && !mIsFromChannel) {
            // On a default-page entry not from a channel, a plain chat (neither store nor
            // supplier) first asks the server whether a chat is already open; the reply reaches
            // handleMessage as the chatting-switch open or close message. Store and supplier chats
            // are drawn at once.
            if (comeFromDefault() && !isCStore() && !isSupplier()) {
                new CheckChattingProcessor(that, handler).post(mConversation.getChannelId(), mUserInfo.custNum);
            } else {
                hideInnerLoadView();
                updateChatView();
            }
        } else {
            if (mPresenter != null) {
                // Works on a copy, so the channel-only clearing below leaves mProductsInfo intact.
                // From a channel, an empty or ten-zero sc becomes empty, and the group, member,
                // class, brand and product number are dropped.
                ProductsInfoEntity productsInfo = mProductsInfo.copyOf(mProductsInfo);
                if (mIsFromChannel) {
                    if (TextUtils.isEmpty(productsInfo.getSc()) || "0000000000".equals(productsInfo.getSc())) {
                        productsInfo.setSc("");
                    }
                    productsInfo.setB2cGroupId("");
                    productsInfo.setGroupmember("");
                    productsInfo.setClassCode("");
                    productsInfo.setBrand("");
                    productsInfo.setPno("");
                }
                // The interface type is read once and blanked in the intent. "1" selects
                // queryChannelInfoByGet with the stored bundle, "2" selects queryChannelInfo with
                // the bundle, and any other value, including the blank left by an earlier read,
                // selects queryChannelInfo without it.
                String channelInterfaceType = getChannelInterfaceType();
                if ("1".equals(channelInterfaceType)) {
                    mPresenter.queryChannelInfoByGet(mUserInfo.custNum, mConversation.getChannelId(), ChatUtils.getChatResource(mComeFromPage, mChatResource),
                        productsInfo, mBusinessCode, mTerminalType, mPageSource, mEnterCode, mMemberSwitch, mSpecialService, mChannelBizInfoEntity);
                } else if ("2".equals(channelInterfaceType)) {
                    mPresenter.queryChannelInfo(mUserInfo.custNum, mConversation.getChannelId(), ChatUtils.getChatResource(mComeFromPage, mChatResource),
                        productsInfo, mBusinessCode, mTerminalType, mPageSource, mEnterCode, mMemberSwitch, mSpecialService, mChannelBizInfoEntity);
                } else {
                    mPresenter.queryChannelInfo(mUserInfo.custNum, mConversation.getChannelId(), ChatUtils.getChatResource(mComeFromPage, mChatResource), productsInfo, mBusinessCode,
                            mTerminalType, mPageSource, mEnterCode, mMemberSwitch, mSpecialService);
                }
            }
        }
        checkYunXinNickName();
    }

    /**
     * The same test as the outer branch of onSuccessUserInfo: a default-page entry that does not
     * come from a channel.
     */
    private boolean comeFromDefault() {
        return !mIsFromChannel && "default".equals(mComeFromPage);
    }

    /**
     * 更新会话对象
     *
     * @param entity
     */
    protected void updateConversation(ConversationEntity entity) {
        // Swaps in the given conversation, hides the loading view and redraws. Used after
        // transfers, after a hand-over and when returning from the arbitration channel.
        mConversation = entity;
        hideInnerLoadView();
        updateChatView();
    }

    /**
     * Redraws for the current conversation in a fixed order: title and switch effect, shop button,
     * tool menu, evaluation item, then history from startIndex (a goods card and welcome when the
     * channel has none). The old navigation card is removed before the navigation chain starts.
     * Repeat visitors skip the order query and go straight to the assistant first-load. The queue
     * notice, draft text and notification cancel come last, and the last line needs a non-null
     * mConversation.
     */
    private void updateChatView() {
        setChatTitle();
        handleConversationSwitch();
        setEnterShop();
        if (mConversation != null) {
            mBottomView.getMoreChatItemMgr().initData(that, mConversation.getContactType());
        }
        mWelcomeMessage = null;
        updateEvaluationButton();
        getMsgDataList(false);
        //新会话需要将渠道导航的消息从会话列表中移除
        removeChannelNavigationViewMsg();
        // A repeat visitor skips the order query and navigation card; the chain ends directly in
        // doRobotFirstLoad.
        if (!isRepeatVisitor()) {
            handlerChannelNavigationViewForOrderCode();
        } else {
            handlerChannelNavigationViewEnd();
        }
        handlerQueuePosition(true);
        haveDraft = ChatUtils.setEditDraftText(that, mUserInfo, mConversation, mBottomView.getContentEditText(), mIsTalk);
        NoticeUtil.cancelNotice(that, mConversation.getChannelId());
    }

    /**
     * A visitor counts as repeat when the last channel bundle already carries a chat id.
     */
    private boolean isRepeatVisitor() {
        return (mChannelBizInfoEntity != null && !TextUtils.isEmpty(mChannelBizInfoEntity.getChatId()));
    }

    private void addWelcomeMessage() {
        if (mMsgList == null) {
            return;
        }
        // A welcome is added for any entry other than a plain default-page visit, or after a
        // channel pick, a list click or a channel change; the isChannelChanged flag is consumed
        // here. A disabled channel gets a notice instead of a welcome.
        if (!"default".equals(mComeFromPage) || mIsFromChannel || isItemOnClick || isChannelChanged) {
            isChannelChanged = false;
            if (isChannelDisable) {
                // When the disabled channel names a transfer channel other than "0", the notice
                // announces a transfer and MSG_TRANSFER_CHANNEL is posted on handler 3 s later;
                // otherwise a final notice is listed.
                if (!TextUtils.isEmpty(mConversation.getTransferChannelId()) && !"0".equals(mConversation.getTransferChannelId())) {
                    isTipRebortBeyond = true;
                    addQueueStatusMsg("由于业务调整，此通道已不再使用，将为您转接新的客服，请耐心等待。", "", "213", mConversation.getTransferChannelId());
                    Message message = new Message();
                    message.what = MessageConstant.MSG_TRANSFER_CHANNEL;
                    message.obj = mConversation.getTransferChannelId();
                    handler.sendMessageDelayed(message, 3000L);
                } else {
                    isTipRebortBeyond = true;
                    addQueueStatusMsg("由于业务调整，此通道已不再使用，请您谅解。", "", "213", null);
                }
            } else {
                String welcomeTip = mConversation.getWelcomeMsg();
                if (TextUtils.isEmpty(welcomeTip)) {
                    welcomeTip = "您好，为了安排更专业的客服，请简要描述问题。";
                }
                // Kept in mWelcomeMessage, so the first send or a back press can store it along
                // with the conversation.
                mWelcomeMessage = ChatUtils.addWelcomeMessage(mConversation, welcomeTip, mUserInfo.custNum);
                mMsgList.add(mWelcomeMessage);
            }

        }
    }

    /**
     * 更新会话对象信息
     *
     * @param entity
     */
    @Override
    public void updateConversationInfo(ChannelInfoEntity entity) {
        // Partial update: only non-empty fields overwrite the conversation, which must be
        // non-null. A new name re-runs the title and switch effect, and a new logo updates the
        // avatars of listed messages. The shop code is filled only while still empty. Title
        // animation and navigation switch are copied even when empty.
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getChannelId())) {
                SuningLog.i(TAG, "save last update time , channelId = " + entity.getChannelId());
                YunxinPreferenceUtil.saveLastupdate(that, entity.getChannelId());
            }
            if (!TextUtils.isEmpty(entity.getCompanyType())) {
                mConversation.setContactType(ConversationUtils.getConversationContactType(entity.getCompanyType()));
            }
            if (!TextUtils.isEmpty(entity.getChannelType())) {
                mConversation.setChannelType(entity.getChannelType());
            }
            if (!TextUtils.isEmpty(entity.getChannelChildType())) {
                mConversation.setChannelChildType(entity.getChannelChildType());
            }
            if (!TextUtils.isEmpty(entity.getIntelligenceAssociate())) {
                mConversation.setIntelligenceAssociate(entity.getIntelligenceAssociate());
            }
            if (!TextUtils.isEmpty(entity.getChannelName())) {
                mConversation.setContactName(entity.getChannelName());
                setChatTitle();
                handleConversationSwitch();
            }
            if (!TextUtils.isEmpty(entity.getChannelLogo())) {
                mConversation.setContactUrl(entity.getChannelLogo());
                MessageUtils.updateMsgHeaderUrl(mMsgList, entity.getChannelLogo());
                jumpToBottom(true);
            }
            if (TextUtils.isEmpty(mConversation.getShopCode()) && !TextUtils.isEmpty(entity.getSupplierCode())) {
                mConversation.setShopCode(entity.getSupplierCode());
            }
            //切换频道标题动画样式
            mConversation.setChannelTitleAnim(entity.getChannelTitleAnim());
            //业务导航标记
            mConversation.setBusinessNavSwitch(entity.getBusinessNavSwitch());
        }
    }

    @Override
    public void updateChannelInfo(final ChannelBizInfoEntity channelBizInfoEntity) {
        SuningLog.i(TAG, "handleChannelInfo = " + channelBizInfoEntity);
        if (channelBizInfoEntity == null || channelBizInfoEntity.getChannelInfoEntity() == null) {
            return;
        }
        mChannelBizInfoEntity = channelBizInfoEntity;
        // Captures the current name and logo before they are overwritten, for the switch
        // animation.
        getOldConversationInfo(mConversation);
        ChannelInfoEntity channelInfoEntity = channelBizInfoEntity.getChannelInfoEntity();

        // The server's talk flag wins when present ("1" means talk). Without it, talk is on unless
        // mSpecialService is "1".
        if (!TextUtils.isEmpty(channelInfoEntity.getIsTalk())) {
            mIsTalk = "1".equals(channelInfoEntity.getIsTalk());
        } else {
            mIsTalk = !"1".equals(mSpecialService);
        }
        mConversation.setChannelId(channelInfoEntity.getChannelId());
        mConversation.setSuperChannelId(channelInfoEntity.getSuperChannelId());
        mConversation.setContactUrl(channelInfoEntity.getChannelLogo());
        mConversation.setCompanyID(channelInfoEntity.getCompanyId());
        mConversation.setChannelStatus(channelInfoEntity.getChannelStatus());
        mConversation.setTransferChannelId(channelInfoEntity.getTransferChannelId());
        mConversation.setOfflineMsg(channelInfoEntity.getOfflineMsg());
        mConversation.setWelcomeMsg(channelInfoEntity.getWelcomeMsg());
        mConversation.setChartType("1");
        mConversation.setShopCode(channelInfoEntity.getSupplierCode());
        mConversation.setChannelType(channelInfoEntity.getChannelType());
        mConversation.setChannelChildType(channelInfoEntity.getChannelChildType());
        mConversation.setIntelligenceAssociate(channelInfoEntity.getIntelligenceAssociate());
        mConversation.setChannelTitleAnim(channelInfoEntity.getChannelTitleAnim());
        mConversation.setBusinessNavSwitch(channelInfoEntity.getBusinessNavSwitch());
        if ("0".equals(channelInfoEntity.getChannelStatus())) {
            isChannelDisable = true;
        } else {
            isChannelDisable = false;
        }
        mConversation.setContactType(ConversationUtils.getConversationContactType(channelInfoEntity.getCompanyType()));
        if (!TextUtils.isEmpty(channelInfoEntity.getChannelName())
                && !"null".equals(channelInfoEntity.getChannelName())) {
            mConversation.setContactName(channelInfoEntity.getChannelName());
        } else {
            if (!TextUtils.isEmpty(mConversation.getContactName())) {
                // An empty name from the server is filled in from the conversation before the info
                // is written to the database.
                channelInfoEntity.setChannelName(mConversation.getContactName());
            }
        }
        if (!TextUtils.isEmpty(mConversation.getChannelId())) {
            ConversationEntity entity = DataBaseManager.queryConversationByChannelId(that, mConversation.getChannelId());
            // Chat and contact ids are taken from the database only when both are present, so an
            // incomplete stored record does not clear them.
            if (entity != null && !TextUtils.isEmpty(entity.getChatId()) && !TextUtils.isEmpty(entity.getContactId())) {
                mConversation.setChatId(entity.getChatId());
                mConversation.setContactId(entity.getContactId());
                mConversation.setContactNo(entity.getContactNo());
            }
        }

        if (!TextUtils.isEmpty(channelInfoEntity.getChannelId())) {
            YunxinPreferenceUtil.saveLastupdate(that, channelInfoEntity.getChannelId());
        }

        DataBaseManager.updateConversationByChannelInfo(that, channelInfoEntity);
        SuningLog.i("ChatFragment", "#fun_updateChannelInfo mConversation = " + mConversation);
        updateChatView();
    }

    @Override
    public void sendCancelMessage(MsgEntity oldMsg) {
        // Builds a recall packet: a copy of the original with type "150", the new entity's own id
        // and content {"msgID": original id}, with the current chat id when known. MsgCancelHelper
        // sends it together with the original.
        if (oldMsg != null) {
            MsgEntity cancelMsg = new MsgEntity();
            // Saved before copyMsgEntity, and restored after it, so the recall packet keeps the
            // new entity's id rather than the original's.
            String msgID = cancelMsg.getMsgId();
            cancelMsg.copyMsgEntity(oldMsg);
            cancelMsg.setMsgId(msgID);
            cancelMsg.setMsgType("150");
            if (mConversation != null) {
                cancelMsg.setChatId(mConversation.getChatId());
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msgID", oldMsg.getMsgId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cancelMsg.setMsgContent(jsonObject.toString());
            MsgCancelHelper.sendCancelPacket(cancelMsg, oldMsg);
        }
    }


    /**
     * 文本或文件发送。
     *
     * @param msgType 发送类型: 0文本, 1图片, 2链接, 3商品, 4评价成功, 5语音, 6视频, 7faq, 11智能助理
     */
    @Override
    public void sendMessage(int msgType, String contentText, File imageFile, String webUrl) {
        // In talk mode any navigation card is removed before the new message appears.
        if (mIsTalk) {
            removeChannelNavigationViewMsg();
        }
        MsgEntity msgEntity;
        if (mUserInfo == null) {
            displayToast(getString(R.string.get_user_info_failed));
            return;
        }
        // Image, video and voice sends need a file; without one, the method returns with nothing
        // listed or sent.
        if ((MessageConstant.SendMsgType.MSG_TYPE_IMAGE == msgType && imageFile == null) || (MessageConstant.SendMsgType.MSG_TYPE_VIDEO == msgType && imageFile == null) || (MessageConstant.SendMsgType.MSG_TYPE_VOICE == msgType && imageFile == null)) {
            return;
        }
        if (isChannelDisable) {
            displayToast("无法联系当前客服，暂无法发送消息");
            return;
        }
        msgEntity = new MsgEntity();

        msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_SEND);

        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        // Outside talk mode a message is only shown locally: it is marked successful at once, and
        // the branches below send nothing.
        if (mIsTalk) {
            msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SENDING);
        } else {
            msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        }
        msgEntity.setChatType("1");
        msgEntity.setChannelId(mConversation.getChannelId());
        msgEntity.setFrom(mUserInfo.custNum);
        msgEntity.setTo(mConversation.getContactId());
        msgEntity.setChatId(mConversation.getChatId());
        msgEntity.setMsgHeaderUrl(mUserInfo.headImageUrl);
        msgEntity.setCompanyId(mConversation.getCompanyID());
        msgEntity.setAppCode("SNYT");

        // Text is listed, counted in startIndex so that history paging does not fetch it again,
        // and sent. With the shadow switch on, any goods links found in the text are resolved by a
        // background task.
        if (msgType == MessageConstant.SendMsgType.MSG_TYPE_TEXT) {
            msgEntity.setMsgType("100");
            msgEntity.setMsgContent(contentText);
            startIndex++;
            mMsgList.add(msgEntity);
            jumpToBottom(true);
            if (mIsTalk) {
                ChatManager.getInstance().sendTextMessage(mConversation, msgEntity);
            }
            if (YunXinSwitch.getConfigProductShadowSwitch(that)) {
                List<GoodsShadowResultEntity> goodsShadowList = MessageUtils.getGoodHttps(msgEntity.getMsgContent());
                if (null != goodsShadowList && goodsShadowList.size() != 0) {
                    TaskManager.execute(new GetGoodsShadowMsgRunnable(that, goodsShadowList, msgEntity));
                }
            }
        } else if (msgType == MessageConstant.SendMsgType.MSG_TYPE_IMAGE || msgType == MessageConstant.SendMsgType.MSG_TYPE_VIDEO || msgType == MessageConstant.SendMsgType.MSG_TYPE_VOICE) {
            // Image, voice and video share one path. Image content is the file's absolute path.
            // Voice and video content is built from the file, and an empty result aborts before
            // anything is listed.
            String fileName = imageFile.getAbsolutePath();
            if (msgType == MessageConstant.SendMsgType.MSG_TYPE_IMAGE) {
                msgEntity.setMsgType("101");
                msgEntity.setMsgContent(fileName);
            } else if (msgType == MessageConstant.SendMsgType.MSG_TYPE_VOICE) {
                msgEntity.setMsgType("121");
                String content = MessageUtils.getMediaMsgContentByMsgType(that, "121", imageFile);
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                msgEntity.setMsgContent(content);
            } else if (msgType == MessageConstant.SendMsgType.MSG_TYPE_VIDEO) {
                msgEntity.setMsgType("122");
                String content = MessageUtils.getMediaMsgContentByMsgType(that, "122", imageFile);
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                msgEntity.setMsgContent(content);
            }
            startIndex++;
            mMsgList.add(msgEntity);
            jumpToBottom(true);
            if (mIsTalk) {
                ChatManager.getInstance().sendImageMessage(mConversation, msgEntity);
            }
        } else if (msgType == MessageConstant.SendMsgType.MSG_TYPE_GOODS_LINK) {
            // Goods link: a local bubble whose content is "url#####" plus the link. In talk mode a
            // nested send of type GOODS_LINK_TEXT reuses this bubble's id, and the bubble is
            // stored in the database.
            msgEntity.setMsgType("100");
            msgEntity.setMsgContent("url#####" + webUrl);
            startIndex++;
            mMsgList.add(msgEntity);
            jumpToBottom(true);
            if (mIsTalk) {
                sendMessage(MessageConstant.SendMsgType.MSG_TYPE_GOODS_LINK_TEXT, msgEntity.getMsgId(), null, "url#####" + webUrl);
                DataBaseManager.insertMessage(that, msgEntity);
            }
        } else if (msgType == MessageConstant.SendMsgType.MSG_TYPE_GOODS_LINK_TEXT) {
            // contentText here carries the id of an existing bubble. The product URL from
            // mProductsInfo is sent as a raw packet without listing anything; onResendMessage uses
            // this same path.
            msgEntity.setMsgId(contentText);
            msgEntity.setMsgContent(mProductsInfo.getGoodsUrl());
            msgEntity.setMsgType("100");
            if (mIsTalk) {
                ChatManager.getInstance().sendPacket(msgEntity);
            }
            if (YunXinSwitch.getConfigProductShadowSwitch(that)) {
                List<GoodsShadowResultEntity> goodsShadowList = MessageUtils.getGoodHttps(msgEntity.getMsgContent());
                if (null != goodsShadowList && goodsShadowList.size() != 0) {
                    TaskManager.execute(new GetGoodsShadowMsgRunnable(that, goodsShadowList, msgEntity));
                }
            }
        } else if (msgType == MessageConstant.SendMsgType.MSG_TYPE_EVALUATION_SUCCESS) {
            // The evaluation-success packet is sent but not listed; handleEvaluateResult has
            // already listed its own notice.
            msgEntity.setMsgType("106");
            msgEntity.setMsgContent(contentText);
            if (mIsTalk) {
                ChatManager.getInstance().sendTextMessage(mConversation, msgEntity);
            }
        } else if (msgType == MessageConstant.SendMsgType.MSG_TYPE_ORDER_CARD) {//发送faq消息
            // Type "131" content is listed, counted and sent as text.
            msgEntity.setMsgType("131");
            msgEntity.setMsgContent(contentText);
            startIndex++;
            mMsgList.add(msgEntity);
            jumpToBottom(true);
            if (mIsTalk) {
                ChatManager.getInstance().sendTextMessage(mConversation, msgEntity);
            }
        } else if (msgType == MessageConstant.SendMsgType.MSG_TYPE_NEW_ROBOT_TEXT) {//发送智能助理模板消息
            // Assistant template type "300": the JSON goes out as content, while the decoded text
            // is kept in the second content field for display.
            msgEntity.setMsgType("300");
            msgEntity.setMsgContent(contentText);
            msgEntity.setMsgContent1(MessageUtils.decodeRobotSentTextJson(contentText));
            startIndex++;
            mMsgList.add(msgEntity);
            jumpToBottom(true);
            if (mIsTalk) {
                ChatManager.getInstance().sendTextMessage(mConversation, msgEntity);
            }
        }
        // After the first talk-mode send, the draft is cleared once and the conversation with its
        // welcome messages is stored once. isAddConversation is reset on channel changes and
        // hand-overs, so each new channel is stored again.
        if (mIsTalk) {
            if (haveDraft && mPresenter != null) {
                mPresenter.clearDraftText(mConversation);
                haveDraft = false;
            }
            if (!isAddConversation && mPresenter != null) {
                // 保存消息
                mPresenter.saveConversationInfoAndWelcomeMessage(mConversation, mWelcomeMessage, mRobotWelcomeMessage);
                isAddConversation = true;
            }
        }
        // Outside talk mode the navigation card is re-appended 500 ms later; any pending re-append
        // is cancelled first, so a burst of sends posts only one.
        if (!mIsTalk && mChannelNavigationViewMsg != null) {
            handler.removeMessages(HANDLER_WHAT_SHOW_CHANNEL_NAVIGATION_VIEW);
            handler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_CHANNEL_NAVIGATION_VIEW, 500);
        }
    }

    @Override
    public void arbitration() {
        // Reports a click event and opens the arbitration URL from chat config through the page
        // router.
        YunXinDepend.getInstance().setClickEvent("1430208");
        String jyjfUrl = YunxinChatConfig.getInstance(that).getJyjfUrl();
        ActivityJumpUtils.jumpPageRouter(that, jyjfUrl);
    }

    @Override
    public void evaluation() {
        // Reports click events and shows the evaluation card as a user-requested one rather than a
        // silent one.
        YunXinDepend.getInstance().setClickEvent("1430201");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060303");
        showEvaluationView(false);
    }

    private void removeChannelNavigationViewMsg() {
        // Removes the card by reference and forgets it; later calls do nothing until a new card is
        // built.
        SuningLog.i(TAG, "removeChannelNavigationViewMsg()");
        if (mChannelNavigationViewMsg != null && mMsgList != null) {
            mMsgList.remove(mChannelNavigationViewMsg);
            mChannelNavigationViewMsg = null;
            notifyDataSetChanged();
        }
    }

    private void addQueueStatusMsg(String content, String enqueueStatus, String msgType, String transferChannelId) {
        // Appends a local notice of the given type. Only type "222" keeps the transfer channel id.
        // Any enqueue status other than "0" first clears the type "210" queue notice and its
        // stored keys. For example, handlerAppToQueue passes code "4", so the old queue notice
        // goes before the queue-full text is listed, whereas code "0" leaves it in place.
        MsgEntity msg = new MsgEntity();
        msg.setMsgType(msgType);
        msg.setMsgDirect(MessageConstant.MsgDirect.DIRECT_SEND);
        msg.setMsgContent(content);
        msg.setMsgTime(DataUtils.getStepMessageTime());

        if (msgType.equals("222")) {
            msg.setTransferChannelId(transferChannelId);
        }
        if (!"0".equals(enqueueStatus)) {
            clearQueueMeg(false);
        }
        mMsgList.add(msg);
        notifyDataSetChanged();
        jumpToBottom(lastMsgIsShow());
    }

    @Override
    public void back() {
        // When the presenter says the user is still queued, a dialog asks whether to keep queuing;
        // otherwise the page is left at once.
        hideKeyboard();
        if (mPresenter != null && mPresenter.isNeedContinueQueue(mConversation)) {
            showConfirmQueueDialog();
        } else {
            doBack();
        }
    }

    /**
     * 更新评价按钮状态
     */
    private void updateEvaluationButton() {
        // Enables more-menu item 4 from the stored can-evaluate flag for this channel and contact.
        if (mConversation != null) {
            boolean enable = DataBaseManager.queryCanEvaluation(that, mConversation.getChannelId(), mConversation.getContactId());
            mBottomView.getMoreChatItemMgr().setItemEnable(4, enable);
        }
    }

    /**
     * 显示评价消息卡片
     *
     * @param isSilentEva 是否是收到评价消息后显示
     */
    private void showEvaluationView(boolean isSilentEva) {
        // Needs conversation, list and user. A silent card, triggered by an incoming type "102",
        // also enables item 4 and stores the flag "1". Only one card is kept: any listed card is
        // deleted before the new one, marked 1 for silent and 0 otherwise, is appended.
        if (mConversation == null || mMsgList == null || mUserInfo == null) {
            return;
        }
        if (isSilentEva) {
            mBottomView.getMoreChatItemMgr().setItemEnable(4, true);
            DataBaseManager.updateEvaluation(that, mConversation.getChannelId(), mConversation.getContactId(), "1", null);
        }
        MessageUtils.deleteEvaluation(mMsgList);//如果存在评价消息卡片,则删除
        onTouchDown();
        MsgEntity msgEntity = ChatUtils.createMessage(
                mConversation, "", mUserInfo.custNum, isSilentEva ? 1 : 0, "102", DataUtils.getStepMessageTime());
        mMsgList.add(msgEntity);
        jumpToBottom(true);
    }

    /**
     * 处理评价卡片提交结果
     *
     * @param submitSuccess 评价信息是否提交成功
     * @param evaluation
     */
    @Override
    public void handleEvaluateResult(boolean submitSuccess, EvaluationEntity evaluation) {
        // On success, the evaluation is recorded, the existence of a type "227" message for this
        // chat picks the success text, evaluation cards are removed from database and list, the
        // success notice is stored and listed, and the type "106" packet is sent. On failure the
        // can-evaluate flag stays "1" and the entered evaluation is stored with it.
        if (submitSuccess) {
            DataBaseManager.updateHasEvaluationState(that, mConversation.getChannelId(), mConversation.getContactId(), evaluation, 1);
            boolean autoEva = DataBaseManager.queryMessageByMsgTypeAndChatId(that, "227", mConversation.getChatId());
            DataBaseManager.deleteEvaluationMsgByChannelId(that, mConversation.getChannelId());
            MessageUtils.deleteEvaluation(mMsgList);
            MsgEntity msg = MessageUtils.getEvaluateSuccessMsg(mConversation, autoEva);
            //保存并显示评价成功消息
            DataBaseManager.insertMessage(that, msg);
            mMsgList.add(msg);
            jumpToBottom(lastMsgIsShow());
            //发送评价成功消息
            sendMessage(MessageConstant.SendMsgType.MSG_TYPE_EVALUATION_SUCCESS, "106", null, "");
        } else {
            DataBaseManager.updateEvaluation(that, mConversation.getChannelId(), mConversation.getContactId(), "1", evaluation);
        }
    }

    protected void handleEvaluationWhenChatCreate() {
        // A newly created chat starts with a fresh evaluation state: item 4 enabled, the stored
        // state reset with an empty evaluation, and old cards removed from database and list.
        if (mConversation == null) {
            return;
        }
        if (mBottomView != null && mBottomView.getMoreChatItemMgr() != null) {
            mBottomView.getMoreChatItemMgr().setItemEnable(4, true);
        }
        DataBaseManager.updateHasEvaluationState(that, mConversation.getChannelId(), mConversation.getContactId(), new EvaluationEntity(), 0);
        DataBaseManager.deleteEvaluationMsgByChannelId(that, mConversation.getChannelId());
        MessageUtils.deleteEvaluation(mMsgList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理收到的新消息
     *
     * @param event
     */
    private void handleNewMessage(final ReceiveMsgEvent event) {
        // Routes one incoming message. Type "204" adds a single notice for the current channel,
        // and type "104" handles a hand-over. Other messages are dropped when they are for other
        // channels; otherwise they first update chat and contact ids and then branch by type.
        // Every accepted type except the typing type "103" removes the navigation card.
        MsgEntity receiveMessage = event.getMsgEntity();
        SuningLog.i(TAG, "fun#handleNewMessage--Customer New Message:" + receiveMessage.toString());

        // The message's chat id and contact number become the conversation's when the message is
        // accepted.
        String oldChatID = receiveMessage.getChatId();
        String oldContactNo = receiveMessage.getContactNo();
        String new_channelId = receiveMessage.getChannelId();
        boolean isChannelId = false;
        if (TextUtils.isEmpty(receiveMessage.getChannelId()) || !receiveMessage.getChannelId().equals(mConversation.getChannelId())) {
            SuningLog.w(TAG, "fun#handleNewMessage--Difference Conversation  new ChannelId:" + receiveMessage.getChannelId() + "-old ChannelId:" + mConversation.getChannelId());
        } else {
            isChannelId = true;
        }
        // At most one "204" notice is kept. It is added only when none is listed and it belongs to
        // the current channel, with default text when its content is empty.
        if ("204".equals(receiveMessage.getMsgType())) {
            if (!hasStartTransferMsg()
                    && mConversation.getChannelId() != null
                    && mConversation.getChannelId().equals(receiveMessage.getChannelId())) {
                if (TextUtils.isEmpty(receiveMessage.getMsgContent())) {
                    receiveMessage.setMsgContent("正在为您转接中，您可以继续和当前客服唠嗑");
                }
                mMsgList.add(receiveMessage);
                startIndex++;
                notifyDataSetChanged();
            }
            return;
        } else if ("104".equals(receiveMessage.getMsgType())) {
            /**处理会话转移*/
            isTipRebortBeyond = false;
            isTipRebortOnLine = false;
            // A hand-over resets the tip flags so that queue and offline tips can appear again. A
            // different channel triggers a full switch. For the same channel, the ids are taken,
            // stale evaluation cards dropped and read versions synced; a message flagged as stored
            // (1) is appended, otherwise the list is re-sorted by time.
            if (isChannelId == false) {
                //渠道id不相等
                differenceChannelTransfer(oldChatID, oldContactNo, new_channelId);
            } else {
                mConversation.setChatId(oldChatID);
                mConversation.setContactId(oldContactNo);
                mConversation.setContactNo(oldContactNo);
                deleteEvaluationMsg(mMsgList);
                TaskManager.execute(new ReadedMsgVersionRunnable(that, mConversation, 0, YunxinChatConfig.getInstance(that).getUserInfo()));
                if (receiveMessage.getExistDbFlag() == 1) {
                    clearQueueMeg(true);
                    startIndex++;
                    mMsgList.add(receiveMessage);
                    jumpToBottom(lastMsgIsShow());
                } else {
                    // Ascending by message time, each value converted with Long.valueOf before
                    // comparison.
                    Collections.sort(mMsgList, new Comparator<MsgEntity>() {
                        @Override
                        public int compare(MsgEntity msg1, MsgEntity msg2) {
                            return Long.valueOf(msg1.getMsgTime()).compareTo(Long.valueOf(msg2.getMsgTime()));
                        }
                    });
                    notifyDataSetChanged();
                }
            }
            hideRobotTransferDialog();//隐藏转人工逻辑
            SuningLog.i(TAG, "fun#handleNewMessage--Trancation Conversation");
        }/**不匹配当前渠道消息（差异渠道消息）*/
        else if (isChannelId == false) {
            // Messages for other channels end here without being listed.
            return;
        }/** 其他消息 */
        else {
            if (!MessageUtils.isXiaoBingMsg(receiveMessage)) {//客服代答不需要修改
                mConversation.setChatId(oldChatID);
                mConversation.setContactId(oldContactNo);
                mConversation.setContactNo(oldContactNo);
            }
            MsgHasReadHelper.receiveMsgUpdateReadStateInUI(that, mMsgList, receiveMessage);
            boolean removeChannelNavigationViewMsgFlag = false;
            // Text-like and assistant types. Templates that need a dialog open it instead of being
            // listed. The others are listed, confirmed and restore the title, which also cancels a
            // pending typing reset. A read notice is sent only for received messages while the
            // activity is resumed.
            if ("100".equals(receiveMessage.getMsgType())
                    || "110".equals(receiveMessage.getMsgType())
                    || "105".equals(receiveMessage.getMsgType())
                    || "128".equals(receiveMessage.getMsgType())
                    || "131".equals(receiveMessage.getMsgType())
                    || "140".equals(receiveMessage.getMsgType())
                    || "301".equals(receiveMessage.getMsgType())
                    || "300".equals(receiveMessage.getMsgType())
                    || "305".equals(receiveMessage.getMsgType())
                    || "405".equals(receiveMessage.getMsgType())
                    || "408".equals(receiveMessage.getMsgType())
                    || "407".equals(receiveMessage.getMsgType())) {//文字
                if (MessageUtils.isOpenDialogRobotMsg(receiveMessage)) {
                    handleOpenDialogRobotMsg(receiveMessage);
                } else {
                    addServerMsg(receiveMessage);
                    ChatManager.getInstance().sendReadedMsgVersionConfirm(mUserInfo, receiveMessage);
                    handler.removeMessages(MessageConstant.MSG_SHOW_INPUT_MESSAGE);
                    setChatTitle();
                }
                if (receiveMessage.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_RECIVE && mActivity != null && mActivity.isMyResumed()) {
                    MsgHasReadHelper.sendReadNoticeWhenReceiveMsg(that, mUserInfo, mConversation, receiveMessage);
                }
                removeChannelNavigationViewMsgFlag = true;
            } else if ("101".equals(receiveMessage.getMsgType())
                    || "121".equals(receiveMessage.getMsgType())
                    || "122".equals(receiveMessage.getMsgType())) {//图片和音频和视频
                addServerMsg(receiveMessage);
                ChatManager.getInstance().sendReadedMsgVersionConfirm(mUserInfo, receiveMessage);
                handler.removeMessages(MessageConstant.MSG_SHOW_INPUT_MESSAGE);
                setChatTitle();
                if (receiveMessage.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_RECIVE && mActivity != null && mActivity.isMyResumed()) {
                    MsgHasReadHelper.sendReadNoticeWhenReceiveMsg(that, mUserInfo, mConversation, receiveMessage);
                }
                removeChannelNavigationViewMsgFlag = true;
            } else if ("211".equals(receiveMessage.getMsgType())) {//排上队
                // A "211" message not yet stored (flag 0) is ignored. Otherwise the queue notice
                // is cleared, the tip flags are reset and the message is listed.
                if (receiveMessage.getExistDbFlag() == 0) {
                    return;
                }
                clearQueueMeg(true);
                startIndex++;
                isTipRebortBeyond = false;
                isTipRebortOnLine = false;
                mMsgList.add(receiveMessage);
                jumpToBottom(lastMsgIsShow());
                removeChannelNavigationViewMsgFlag = true;
            } else if ("103".equals(receiveMessage.getMsgType())) {//正在输入
                // Non-empty content shows the typing title for six seconds, and each new packet
                // restarts the timer; empty content restores the title at once.
                if (receiveMessage.getMsgContent() != null
                        && !TextUtils.isEmpty(receiveMessage.getMsgContent())) {
                    mTitleView.setText("客服正在输入...");
                    mTitleView.setCompoundDrawables(null, null, null, null);
                    mTitleIcon.setVisibility(View.GONE);
                    handler.removeMessages(MessageConstant.MSG_SHOW_INPUT_MESSAGE);
                    handler.sendEmptyMessageDelayed(MessageConstant.MSG_SHOW_INPUT_MESSAGE, 6 * 1000);
                } else {
                    setChatTitle();
                }
            } else if ("102".equals(receiveMessage.getMsgType())) {//评价
                // Clears the queue notice, shows a silent evaluation card and lets the bottom view
                // adjust.
                clearQueueMeg(true);
                showEvaluationView(true);
                controlBottomView();
                removeChannelNavigationViewMsgFlag = true;
            } else {
                // Other types are listed only when flagged to show a tip, but they still remove
                // the navigation card.
                if (1 == receiveMessage.getIsShowTip()) {
                    addServerMsg(receiveMessage);
                    ChatManager.getInstance().sendReadedMsgVersionConfirm(mUserInfo, receiveMessage);
                    handler.removeMessages(MessageConstant.MSG_SHOW_INPUT_MESSAGE);
                    setChatTitle();
                    // 是否发送已读通知,根据判断条件来
                    if (receiveMessage.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_RECIVE && mActivity != null && mActivity.isMyResumed()) {
                        MsgHasReadHelper.sendReadNoticeWhenReceiveMsg(that, mUserInfo, mConversation, receiveMessage);
                    }
                }
                removeChannelNavigationViewMsgFlag = true;
            }
            SuningLog.i(TAG, "fun#handleNewMessage removeChannelNavigationViewMsgFlag : " + removeChannelNavigationViewMsgFlag);
            if(removeChannelNavigationViewMsgFlag){
                removeChannelNavigationViewMsg();
            }
        }
    }

    /**
     * 是否已经插入了转人工消息
     */
    private boolean hasStartTransferMsg() {
        // Linear scan for any "204" entry. Null entries are skipped, and a null list counts as
        // having none.
        if (mMsgList == null) {
            return false;
        }
        for (MsgEntity msgEntity : mMsgList) {
            if (msgEntity != null && "204".equals(msgEntity.getMsgType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理需要弹出对话框的智能助理消息
     *
     * @param msg
     */
    private void handleOpenDialogRobotMsg(MsgEntity msg) {
        // Confirms the read version, then acts only on template "1007", which opens the order list
        // dialog. The dialog helper is created once and reused. Its callbacks list the entities it
        // creates, forward sends to sendMessage, and hide the keyboard or show toasts through this
        // fragment.
        if (msg == null || msg.getRobotMsgTemplate() == null) {
            return;
        }
        ChatManager.getInstance().sendReadedMsgVersionConfirm(mUserInfo, msg);
        RobotMsgTemplate template = msg.getRobotMsgTemplate();

        if (template != null && "1007".equals(template.getTemplateCode())) {
            if (mUserInfo == null || mConversation == null || that == null) {
                return;
            }

            if (robotOrderListDialogHelper == null) {
                robotOrderListDialogHelper = new OrderListDialogHelper(that, new OrderListDialogHelper.OrderListDialogListener() {
                    @Override
                    public void doHideKeyboard() {
                        hideKeyboard();
                    }

                    @Override
                    public void doDisplayToast(String msg) {
                        displayToast(msg);
                    }

                    @Override
                    public void createRobotEntity(MsgEntity entity) {
                        if (entity == null) {
                            return;
                        }
                        if (mConversation != null) {
                            entity.setChannelId(mConversation.getChannelId());
                        }
                        // Entities from the dialog are listed and counted in startIndex like local
                        // sends, but not sent here.
                        mMsgList.add(entity);

                        startIndex++;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void sendMsg(int type, String msg) {
                        sendMessage(type, msg, null, "");
                    }

                    @Override
                    public void goChatFragment(OrderItemInfoDetailEntity order) {

                    }
                });
            }
            robotOrderListDialogHelper.showRobotOrders(mUserInfo.custNum, mConversation.getChatId(), template, mPresenter);
        }
    }

    @Override
    public String getNavServiceCode() {
        return mNavServiceCode;
    }

    /**
     * 切换到差异渠道消息处理
     */
    private void differenceChannelTransfer(final String chatID, final String to, final String channelId) {
        // Switches to another channel after a hand-over. The flags mark a transfer in progress and
        // an unsaved conversation, unread is cleared for the old channel, and a fresh conversation
        // keeps only the contact type while a loading view shows. Because isTrancation stays set
        // until a later channel change or re-show, doRobotFirstLoad skips the assistant load for
        // the new channel.
        isTrancation = true;
        isAddConversation = false;
        SuningLog.i(TAG, "fun#handleNewMessage--transfer Conversation");
        if (mConversation != null && mPresenter != null) {
            // 更新未读消息数目
            mPresenter.clearUnreadMessage(mConversation.getChannelId());
        }
        String contactType = "";
        if (mConversation != null && !TextUtils.isEmpty(mConversation.getContactType())) {
            contactType = mConversation.getContactType();
        }
        mConversation = new ConversationEntity();
        prepareBuildChatReq();
        mConversation.setChannelId(channelId);
        if (!TextUtils.isEmpty(contactType)) {
            mConversation.setContactType(contactType);
        }
        mActivity.displayInnerLoadView(getString(R.string.chat_change_tip), 3);
        // Runs 2 s later on a separate Handler, not on handler, so onDestroy's removal does not
        // reach it. A stored conversation for the channel is reused with the new ids; otherwise
        // the ids are set and channel info is queried.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConversationEntity entity = DataBaseManager.queryConversationByChannelId(that, channelId);
                if (entity != null) {
                    entity.setContactType(mConversation.getContactType());
                    entity.setChatId(chatID);
                    entity.setContactId(to);
                    entity.setContactNo(to);
                    SuningLog.i(TAG, "fun#handleNewMessage--transfer Conversation By Data: " + entity.toString());
                    updateConversation(entity);
                } else {
                    mConversation.setChatId(chatID);
                    mConversation.setContactId(to);
                    mConversation.setContactNo(to);
                    if (mPresenter != null) {
                        mPresenter.queryChannelInfoByGet(mUserInfo.custNum, mConversation.getChannelId(), ChatUtils.getChatResource(mComeFromPage, mChatResource),
                            mProductsInfo,
                            mBusinessCode,
                            mTerminalType,
                            mPageSource,
                            mEnterCode,
                            mMemberSwitch,
                            mSpecialService,
                            mChannelBizInfoEntity);
                    }
                }
            }
        }, 2000);
    }

    /**
     * 增加服务消息 所必须要的是 channelId
     */
    private void addServerMsg(MsgEntity msg) {

        // Appends only messages for the current channel. Except for messages that
        // MessageUtils.isXiaoBingMsg accepts and types "140" and "141", the queue notice is
        // cleared first. Already-read messages always scroll to the bottom; others scroll only
        // when the last row is visible, and otherwise count as unread.
        if (TextUtils.isEmpty(msg.getChannelId()) || !msg.getChannelId().equals(mConversation.getChannelId())) {
            SuningLog.i(TAG, "addServerMsg return:" + msg.getChannelId() + "--" + msg.toString());
            return;
        }
        if (!MessageUtils.isXiaoBingMsg(msg) && !"140".equals(msg.getMsgType()) && !"141".equals(msg.getMsgType())) {

            clearQueueMeg(false);
        }
        startIndex++;
        mMsgList.add(msg);
        if (msg.getReadState() != 1) {
            jumpToBottom(lastMsgIsShow());
        } else {
            //如果是已读消息,需要直接展示
            jumpToBottom(true);
        }
    }

    /**
     * 处理消息状态
     *
     * @param messageEvent
     */
    private void handleMsgStatus(MessageEvent messageEvent) {
        // The cast assumes status events are SendMsgEvent. Status and time are written onto the
        // listed message with the event's id.
        SendMsgEvent sendMessageEvent = (SendMsgEvent) messageEvent;
        MessageUtils.setMsgStatus(mMsgList, messageEvent.getMsgId(), sendMessageEvent.getMsgStatus(), sendMessageEvent.getMsgTime());
        notifyDataSetChanged();
    }

    private void handleMsgCancelResult(MessageEvent messageEvent) {
        // Hides the loading view first. On success the recalled message is set to type "229" once;
        // on failure the server error is shown as a toast.
        hideInnerLoadView();
        if (messageEvent == null || !(messageEvent instanceof MsgCancelEvent)) {
            return;
        }

        MsgCancelEvent event = (MsgCancelEvent) messageEvent;
        String oldMsgId = event.getCancelMsgId();
        boolean isSuccess = event.isSuccess();
        if (isSuccess) {
            MsgEntity message = MessageUtils.getMessageById(mMsgList, oldMsgId);
            if (message != null && !message.getMsgType().equals("229")) {
                message.setMsgType("229");
                notifyDataSetChanged();
            }
        } else {
            String errorMsg = event.getError();
            displayToast(errorMsg);
        }
    }

    /**
     * 处理消息进度
     *
     * @param messageEvent
     */
    private void handleImageMsgProgress(MessageEvent messageEvent) {
        // Writes upload progress onto the listed message with the event's id.
        String imageid = messageEvent.getMsgId();
        ImageMsgEvent imageMessageEvent = (ImageMsgEvent) messageEvent;
        MessageUtils.setMsgProgress(mMsgList, imageid, imageMessageEvent.getProgress());
        notifyDataSetChanged();
    }


    private void handleConversationCreate(ConversationInfoEntity info) {
        // When the created chat belongs to the current channel and has chat and user ids, those
        // are taken, the conversation is made current, the evaluation state is reset and the
        // transfer dialog is closed. Separately, the queue notice is cleared for any chat flag
        // other than "3".
        if (mConversation != null && !TextUtils.isEmpty(info.getChatId()) && !TextUtils.isEmpty(info.getUserId()) && !TextUtils.isEmpty(info.getChannelId()) && info.getChannelId().equals(mConversation.getChannelId())) {
            mConversation.setContactId(info.getUserId());
            mConversation.setChatId(info.getChatId());
            mConversation.setContactNo(info.getUserId());
            setCurrentConversation();
            handleEvaluationWhenChatCreate();
            hideRobotTransferDialog();
        }
        SuningLog.w(TAG, "Creat Chat Finish, Clear Queue Msg");
        if (info != null && !"3".equals(info.getChatFlag())) {
            clearQueueMeg(true);
        }
    }

    /**
     * 查询排队状态
     */
    private void requestQueue(String channelId, String chatId, String chartType) {
        SuningLog.i(TAG, "checkServiceStatus isQueuing = " + isQueuing + " conversation = " + mConversation);
        // isQueuing blocks overlapping requests; handleMessage clears it when the queue reply
        // arrives, whether it succeeded or failed.
        if (isQueuing) {
            return;
        }
        isQueuing = true;
        new AppToQueueProcessor(that, handler).post(mUserInfo, mConversation,
            mProductsInfo, ChatUtils.getAccessSource(mComeFromPage, mIsFromFeedback),
            LocationUtils.getCityCode(mActivity), channelId, chatId, chartType, mIsForceSeat);
    }

    /**
     * Interprets the queue reply code. "0" and "4" keep the channel usable, post an AppToOffQueue
     * request and list one offline or queue-full tip per session, using server text first and a
     * ChatUtils default otherwise. "5" disables the channel and either schedules a transfer after
     * 3 s or lists a final notice. "9" disables it with a membership tip. "10" depends on
     * identity: "0" and "3" disable and transfer, "1" and "2" fetch a new channel list. Any other
     * code just re-enables the channel.
     */
    private void handlerAppToQueue(CommonNetResult<ChannelInfoEntity> result) {
        if (result == null) {
            return;
        }
        String code = result.getResultCode();
        SuningLog.w(TAG, "fun#handlerAppToQueue--code:" + code);
        if ("0".equals(code)) {
            isChannelDisable = false;
            new AppToOffQueueProcessor(that, handler).post(mUserInfo, mConversation,
                    mProductsInfo, ChatUtils.getAccessSource(mComeFromPage, mIsFromFeedback),
                    LocationUtils.getCityCode(mActivity));

            // The offline tip appears once until the flag is reset by a hand-over, a queue
            // success, a channel change or a re-show.
            if (isTipRebortOnLine) {
                return;
            }
            String message = "";
            if (result.getData() != null && result.getData() instanceof ChannelInfoEntity) {
                message = result.getData().getOfflineMsg();
            }
            if (TextUtils.isEmpty(message)) {
                message = ChatUtils.getCustomerOfflineTip(that, mComeFromPage, mIsCStore, isSWL, mConversation);
            }
            isTipRebortOnLine = true;
            addQueueStatusMsg(message, code, "212", null);
        } else if ("4".equals(code)) {
            isChannelDisable = false;

            new AppToOffQueueProcessor(that, handler).post(mUserInfo, mConversation,
                    mProductsInfo, ChatUtils.getAccessSource(mComeFromPage, mIsFromFeedback),
                    LocationUtils.getCityCode(mActivity));

            if (isTipRebortBeyond) {
                return;
            }
            String beyondMsg = "";
            if (result.getData() != null && result.getData() instanceof ChannelInfoEntity) {
                beyondMsg = result.getData().getMessage();
            }
            if (TextUtils.isEmpty(beyondMsg)) {
                beyondMsg = ChatUtils.getCustomerBeyondTip(that, mComeFromPage, mIsCStore, isSWL, mConversation);
            }
            isTipRebortBeyond = true;

            addQueueStatusMsg(beyondMsg, code, "225", null);
        } else if ("5".equals(code)) {
            //通道已禁用
            isChannelDisable = true;
            if (result.getData() != null && result.getData() instanceof ChannelInfoEntity) {
                ChannelInfoEntity channelInfo = result.getData();
                SuningLog.w(TAG, "fun#handlerAppToQueue--channelInfo:" + channelInfo);
                if (!TextUtils.isEmpty(channelInfo.getTransferChannelId()) && !"0".equals(channelInfo.getTransferChannelId())) {
                    String disabledMsg = "";
                    if (!TextUtils.isEmpty(channelInfo.getDisabledMsg())) {
                        disabledMsg = channelInfo.getDisabledMsg();
                    } else {
                        disabledMsg = "由于业务调整，此通道已不再使用，将为您转接新的客服，请耐心等待。";
                    }
                    isTipRebortBeyond = true;
                    // isTrancation keeps repeated "5" replies from listing the notice twice, but
                    // the transfer message is posted on each reply.
                    if (!isTrancation) {
                        isTrancation = true;
                        addQueueStatusMsg(disabledMsg, code, "213", channelInfo.getTransferChannelId());
                    }
                    Message message = new Message();
                    message.what = MessageConstant.MSG_TRANSFER_CHANNEL;
                    message.obj = channelInfo.getTransferChannelId();
                    handler.sendMessageDelayed(message, 3000L);
                } else {
                    String disabledMsg = "";
                    if (!TextUtils.isEmpty(channelInfo.getDisabledMsg())) {
                        disabledMsg = channelInfo.getDisabledMsg();
                    } else {
                        disabledMsg = "由于业务调整，此通道已不再使用，请您谅解。";
                    }
                    isTipRebortBeyond = true;
                    addQueueStatusMsg(disabledMsg, code, "213", channelInfo.getTransferChannelId());
                }
            }
        } else if ("9".equals(code)) {
            // Disables the channel and blocks later beyond tips; the tip is listed only when the
            // reply carries channel data.
            isChannelDisable = true;
            isTipRebortBeyond = true;
            if (result.getData() != null && result.getData() instanceof ChannelInfoEntity) {
                ChannelInfoEntity channelInfo = result.getData();
                String tipMsg = "";
                if (!TextUtils.isEmpty(channelInfo.getNotSuperTip())) {
                    tipMsg = channelInfo.getNotSuperTip();
                } else {
                    tipMsg = "亲爱的会员您好，该客服为VIP/SUPER专属客服，正为您转接普通会员客服,请确认";
                }
                addQueueStatusMsg(tipMsg, code, "233", null);
            }
        } else if ("10".equals(code)) {
            if (result.getData() != null && result.getData() instanceof ChannelInfoEntity) {
                ChannelInfoEntity channelInfo = result.getData();
                String identity = channelInfo.getIdentityId();
                // Identity "0" or "3" disables the channel and schedules a transfer after 3 s,
                // listing the risk notice once; "1" or "2" loads a channel list that the user
                // picks from.
                if ("0".equals(identity) || "3".equals(identity)) {
                    isChannelDisable = true;
                    String disabledMsg = "";
                    if (!TextUtils.isEmpty(channelInfo.getRiskMsg())) {
                        disabledMsg = channelInfo.getRiskMsg();
                    } else {
                        disabledMsg = "亲爱的会员您好，当前会话已失效，将为您转接新的客服。";
                    }

                    if (!isTrancation) {
                        isTrancation = true;

                        addQueueStatusMsg(disabledMsg, code, "213", channelInfo.getTransferChannelId());

                    }
                    Message message = new Message();
                    message.what = MessageConstant.MSG_TRANSFER_CHANNEL;
                    message.obj = channelInfo.getTransferChannelId();
                    handler.sendMessageDelayed(message, 3000L);
                } else if ("1".equals(identity) || "2".equals(identity)) {
                    String tipMsg = "";
                    if (!TextUtils.isEmpty(channelInfo.getRiskMsg())) {
                        tipMsg = channelInfo.getRiskMsg();
                    } else {
                        tipMsg = "亲爱的会员您好，当前会话已失效，您可以选择以下业务进行咨询。";
                    }
                    getNewChannelList(tipMsg);
                }
            }
        } else {
            isChannelDisable = false;
            SuningLog.i(TAG, "Queue Result ,code = " + code);
        }
    }

    /**
     * 清除会话中的排队消息
     */
    private void clearQueueMeg(boolean isSave) {
        // Needs a user with a customer number. Removes every type "210" notice from the list,
        // refreshing only when isSave is true, and clears the stored queue keys for this user and
        // channel.
        SuningLog.i(TAG, "clearQueueMeg");
        if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.custNum)) {
            return;
        }
        MessageUtils.deleteMsgByMsgType(mMsgList, "210");
        if (isSave) {
            notifyDataSetChanged();
        }
        String clearKey = YunxinPreferenceUtil.getMsgKey(mUserInfo.custNum, mConversation.getChannelId(), "queue");
        String clearKeyQueue = YunxinPreferenceUtil.getQueueMsgKey(mUserInfo.custNum, mConversation.getChannelId(), "chat_lineup");
        YunxinPreferenceUtil.clearQueueMsg(that, clearKey, clearKeyQueue);
    }

    /**
     * 处理排队信息
     */
    private void handlerQueuePosition(boolean isNack) {
        // Rebuilds the queue notice from ChatUtils.getQueueInfo, which must return at least three
        // parts: index 1 is parsed as the time and index 2 is the text. With isNack, or when a
        // "210" notice is already listed, old notices are removed and ChatUtils.resortQueueMsg
        // places the new one. Otherwise it is appended and may scroll the list.
        String[] msgInfo = ChatUtils.getQueueInfo(that, mUserInfo, mConversation, isNack, mMsgList);
        if (msgInfo == null || msgInfo.length < 3) {
            return;
        }
        MsgEntity message = new MsgEntity();
        message.setMsgType("210");
        message.setMsgContent(msgInfo[2]);
        message.setMsgTime(DataUtils.parseTimeToLong(msgInfo[1]));
        if (MessageUtils.hasDirectMsgByMsgType(mMsgList, "210") || isNack) {
            MessageUtils.deleteMsgByMsgType(mMsgList, "210");
            ChatUtils.resortQueueMsg(mMsgList, message);
        } else {
            mMsgList.add(message);
        }
        notifyDataSetChanged();
        if (!isNack) {
            jumpToBottom(lastMsgIsShow());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh waits one second, loads the next older page, repositions the queue
        // notice and stops the refresh spinner.
        handler.postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    getMsgDataList(true);
                    handlerQueuePosition(true);
                    xListView.stopRefresh();
                }
            }, 1000);

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onTouchDown() {
        super.onTouchDown();
    }

    /**
     * 从数据库加载历史消息
     */
    private int getMsgDataList(boolean isDropRefresh) {
        // Loads up to 30 older messages from startIndex and advances startIndex by the count.
        // Refresh drops type "214" rows, prepends the page and keeps the view near the old top.
        // The first load appends, adds the goods card, scrolls down and syncs read versions. With
        // nothing loaded, refresh shows a no-more tip while the first load adds goods card and
        // welcome. Returns the count, 0 when empty, or -1 outside talk mode or when nothing could
        // be queried.
        if (!mIsTalk) {
            return -1;
        }
        List<MsgEntity> msgEntityList = queryDBHistoryMsgByChannelId(that, startIndex);
        if (mMsgList == null || msgEntityList == null) {
            return -1;
        }
        startIndex += msgEntityList.size();
        if (msgEntityList.size() > 0) {
            deleteEvaluationMsg(msgEntityList);
            if (isDropRefresh) {

                MessageUtils.deleteMsgByMsgType(mMsgList, "214");
                mMsgList.addAll(0, msgEntityList);

                notifyDataSetChanged();
                int size = msgEntityList.size();
                // Selects the row just past the prepended block: with 12 new rows index 12, with
                // 30 rows index 30.
                int index = size - 30 >= 0 ? 30 : size;
                xListView.setSelection(index);
                xListView.setSelected(true);
            } else {
                mMsgList.addAll(msgEntityList);
                addGoodsMsg();
                jumpToBottom(true);
                TaskManager.execute(new ReadedMsgVersionRunnable(that, mConversation, 0, YunxinChatConfig.getInstance(that).getUserInfo()));
            }
            return msgEntityList.size();
        } else {
            if (isDropRefresh) {
                listViewAddNoMsgTip();
            } else {
                addGoodsMsg();
                addWelcomeMessage();
            }
            notifyDataSetChanged();
            return 0;
        }
    }

    /**
     * 1.判断最后一条消息是否在24小时之前
     * 2.如果是,删除评价消息并禁用评价
     *
     * @param msgEntityList
     */
    private void deleteEvaluationMsg(List<MsgEntity> msgEntityList) {
        if (msgEntityList == null || msgEntityList.size() == 0) {
            return;
        }
        // The last element is the newest, since both callers pass oldest-first lists. When it
        // passes the 24-hour check, item 4 is also disabled and the stored flag set to "0".
        if (DataUtils.isMsgTime24HoursLater(that, msgEntityList.get(msgEntityList.size() - 1).getMsgTime())) {
            if (mConversation != null) {
                DataBaseManager.deleteEvaluationMsgByChannelId(that, mConversation.getChannelId());
                DataBaseManager.updateEvaluation(that, mConversation.getChannelId(), mConversation.getContactId(), "0", null);
            }
            MessageUtils.deleteEvaluation(msgEntityList);
            mBottomView.getMoreChatItemMgr().setItemEnable(4, false);
        }
    }

    /**
     * 添加商品订单消息
     */
    private void addGoodsMsg() {
        // ChatUtils decides whether a goods or order card is added, and it gets isTrancation for
        // that. For orderconsult entries with the switch on and an order code, the presenter also
        // fetches that order's details.
        ChatUtils.chatAddGoodsOrder(isTrancation, mMsgList, mProductsInfo, mComeFromPage);
        if ("orderconsult".equals(mComeFromPage)
                && YxSwitchManager.getInstance().getNeedShowOrderListSwitch(that)
                && mPresenter != null && mProductsInfo != null
                && !TextUtils.isEmpty(mProductsInfo.getOr())) {
            mPresenter.getOrderCardDetailByCode(that, mProductsInfo.getOr());
        }
    }

    /**
     * 更新商品订单消息
     */
    @Override
    public void updateGoodsOrderMsg(ProductsInfoEntity p) {
        // Takes only details for the same order code. Price, time, status and image are copied
        // onto mProductsInfo, which is re-attached to the type "216" message that
        // MessageUtils.getMsgByMsgType finds, if any.
        if (p == null || mProductsInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(p.getOr()) && p.getOr().equals(mProductsInfo.getOr())) {
            mProductsInfo.setOrPrice(p.getOrPrice());
            mProductsInfo.setOrTime(p.getOrTime());
            mProductsInfo.setOrStatus(p.getOrStatus());
            mProductsInfo.setOrUrl(p.getOrUrl());
            MsgEntity msgEntity = MessageUtils.getMsgByMsgType(mMsgList, "216");
            if (msgEntity != null) {
                msgEntity.setProductsInfo(mProductsInfo);
                notifyDataSetChanged();
            }
        }
    }



    /**
     * describe: 根据通道ID和当前的最新index查询历史消息
     *
     * @param index 开始的索引标识 (最初可为 0)
     */
    public List<MsgEntity> queryDBHistoryMsgByChannelId(Activity activity, int index) {
        // Queries the database page of 30 for this channel starting at index and reverses it, so
        // the returned list is oldest first; avatars are set to the conversation's logo. Returns
        // null when activity, conversation or channel id is absent.
        if (activity == null || mConversation == null) {
            SuningLog.w(TAG, "conversation is null!");
            return null;
        }
        if (TextUtils.isEmpty(mConversation.getChannelId())) {
            SuningLog.w(TAG, "Query DBHistoryMsg ChannelId is null!");
            return null;
        }
        SuningLog.i(TAG, "fun#getMsgDataList query DBHistoryMsg ChannelId:" + mConversation.getChannelId());
        List<MsgEntity> msgEntityList = DataBaseManager.queryMessage(activity, mConversation.getChannelId(), index, 30);
        if (msgEntityList != null) {
            Collections.reverse(msgEntityList);
        }
        //更新消息中的头像信息
        MessageUtils.updateMsgHeaderUrl(msgEntityList, mConversation.getContactUrl());

        return msgEntityList;
    }

    /**
     * describe: 返回上一层会话
     */
    private void backToConversation() {
        // Resets the list and session flags, clears unread for the channel being left, then
        // restores mOldConversation and redraws through updateConversation.
        prepareBuildChatReq();
        isTipRebortBeyond = false;
        isTipRebortOnLine = false;
        isItemOnClick = false;
        isAddConversation = false;
        if (mConversation != null && mPresenter != null) {
            // 更新未读消息数目
            mPresenter.clearUnreadMessage(mConversation.getChannelId());
        }
        mConversation = mOldConversation;
        updateConversation(mConversation);
    }

    /**
     * @param which 当前重发列表的位置
     * @param msg   重发的消息
     */
    @Override
    public void onResendMessage(int which, MsgEntity msg) {
        MsgEntity msgTemp = null;
        // Works only for a valid list position. Voice and video are refused while their switch is
        // off. Otherwise the time, ids and progress are refreshed, and the message is moved to the
        // end of the list and given status 1 before it is sent again.
        if (which >= 0 && which <= mMsgList.size() - 1) {
            msgTemp = mMsgList.get(which);		//每次重新发送时，更新时间
            if ("122".equals(msgTemp.getMsgType()) && !YunXinSwitch.getConfigVideoVoiceSwitch(that)) {
                SuningLog.i(TAG, "_fun#resendMessage:is need video disable");
                displayToast("小视频业务暂时关闭,无法发送");
                return;
            }
            if ("121".equals(msgTemp.getMsgType()) && !YunXinSwitch.getConfigVideoVoiceSwitch(that)) {
                SuningLog.i(TAG, "_fun#resendMessage:is need voice disable");
                displayToast("语音业务暂时关闭,无法发送");
                return;
            }

            msgTemp.setMsgTime(DataUtils.getStepMessageTime());
            msgTemp.setChatId(mConversation.getChatId());
            msgTemp.setTo(mConversation.getContactId());
            msgTemp.setCompanyId(mConversation.getCompanyID());
            msgTemp.setProgress(0);

            // Removing then adding moves the message to the bottom, which matches its new time.
            mMsgList.remove(msgTemp);
            mMsgList.add(msgTemp);

            notifyDataSetChanged();

            Boolean isGoodUrl = GoodsUrlUtil.checkIsGoodsUrl(msgTemp
                    .getMsgContent());
            MessageUtils.setMsgStatus(mMsgList, msgTemp.getMsgId(), 1, 0L);
            notifyDataSetChanged();

            // Goods URLs go out as GOODS_LINK_TEXT with the same id and are updated in the
            // database; image, voice and video go through resendImageMessage; everything else goes
            // out as text.
            if (isGoodUrl) {
                //重发实时消息时需根据isGoodUrl判断发商品还是普通文本
                sendMessage(MessageConstant.SendMsgType.MSG_TYPE_GOODS_LINK_TEXT, msgTemp.getMsgId(),
                        null, msgTemp.getMsgContent());
                DataBaseManager.updateMessage(that, msgTemp);
            } else if ("100".equals(msgTemp.getMsgType())
                    || "300".equals(msgTemp.getMsgType())) {// 文本消息
                ChatManager.getInstance().resendTextMessage(mConversation, msgTemp);
            } else if ("101".equals(msgTemp.getMsgType())
                    || "122".equals(msgTemp.getMsgType())
                    || "121".equals(msgTemp.getMsgType())) {//图片 视频 音频
                ChatManager.getInstance().resendImageMessage(mConversation, msgTemp);
            } else {
                ChatManager.getInstance().resendTextMessage(mConversation, msgTemp);
            }
        }
    }

    /**
     * 发送商品链接
     */
    @Override
    public void sendGoodsLinkMsg(String goodsUrl) {
        if (isChannelDisable) {
            displayToast("无法联系当前客服");
        } else {
            sendMessage(MessageConstant.SendMsgType.MSG_TYPE_GOODS_LINK, "", null, goodsUrl);
        }
    }

    /**
     * 计算未读消息数量
     */
    @Override
    public void calculationUnReadMessage(int which) {
        SuningLog.i(TAG, "mCurrentUnreadMsgNum = " + mCurrentUnreadMsgNum);
        // Marks the row at the given position read. If it was unread (state 0), the counter drops
        // by one but never below 0, and the badge is refreshed. Example: a counter of 2 and one
        // unread row give 1, with the badge showing 1; a row already read changes nothing.
        if (which < 0 || which > mMsgList.size() - 1) {
            return;
        }
        MsgEntity msgEntity = mMsgList.get(which);
        int viewType = msgEntity.getReadState();
        // 将未读变为已读
        msgEntity.setReadState(1);
        if (viewType == 0) {
            mCurrentUnreadMsgNum--;
            if (mCurrentUnreadMsgNum < 0) {
                mCurrentUnreadMsgNum = 0;
            }
            changeUnReadMessageNum(mCurrentUnreadMsgNum);
        }
    }

    @Override
    public void changeToTransferOtherChannel(String transferChannelId) {
        // Overload used from the UI: the transfer starts after the 2 s delay.
        changeToTransferOtherChannel(transferChannelId, true);
    }

    /**
     * 执行差异渠道接通
     *
     * @param transferChannelId 最新通道id
     */
    @Override
    public void changeToTransferOtherChannel(final String transferChannelId, boolean isDelay) {
        SuningLog.i(TAG, "_fun#changeToTransferOtherChannel:transferChannelId = " + transferChannelId);
        // Ignores empty ids and the current channel. Resets the tip, transfer and save flags,
        // marks a channel change so that addWelcomeMessage lists a welcome, clears unread for the
        // old channel, and starts over with a fresh conversation and empty list under a loading
        // view. The transfer then begins at once or after 2 s.
        if (TextUtils.isEmpty(transferChannelId)) {
            return;
        }
        if (transferChannelId.equals(mConversation.getChannelId())) {
            return;
        }
        isTipRebortBeyond = false;
        isTipRebortOnLine = false;
        isTrancation = false;
        isAddConversation = false;
        isChannelChanged = true;
        if (mConversation != null && mPresenter != null) {
            // 更新未读消息数目
            mPresenter.clearUnreadMessage(mConversation.getChannelId());
        }
        mConversation = new ConversationEntity();
        prepareBuildChatReq();
        mConversation.setChannelId(transferChannelId);
        mActivity.displayInnerLoadView(getString(R.string.chat_change_tip), 3);
        if (isDelay) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startTransferChannel(transferChannelId);
                }
            }, 2000);
        } else {
            startTransferChannel(transferChannelId);
        }
    }

    private void startTransferChannel(final String transferChannelId) {
        // A stored conversation for the channel is reused, with the channel enabled again and the
        // contact type carried over; without one, channel info is queried for the new channel.
        ConversationEntity entity = DataBaseManager.queryConversationByChannelId(that, transferChannelId);
        //不是第一次创建会话
        if (entity != null) {
            isChannelDisable = false;
            entity.setContactType(mConversation.getContactType());
            updateConversation(entity);
        } else {
            if (mPresenter != null) {
                mPresenter.queryChannelInfoByGet(mUserInfo.custNum, mConversation.getChannelId(), ChatUtils.getChatResource(mComeFromPage, mChatResource),
                    mProductsInfo,
                    mBusinessCode,
                    mTerminalType,
                    mPageSource,
                    mEnterCode,
                    mMemberSwitch,
                    mSpecialService,
                    mChannelBizInfoEntity);
            }
        }
    }


    /**
     * Casts the activity, so the host must implement IChatActivityHandleFragment.
     */
    @Override
    public void changeToSelectChannel() {
        ((IChatActivityHandleFragment) mActivity).showSelectChannelFragment();
    }

    /**
     * 处理当前未读消息数目
     */
    private void changeUnReadMessageNum(int unReadNum) {
        // A count of zero or less hides the badge, resets the remembered position and sets the
        // presenter's read-judging flag to false. A positive count sets that flag to true and
        // shows the badge with the count.
        SuningLog.i(TAG, "fun#changeUnReadMessageNum--num = " + unReadNum);
        if (unReadNum <= 0) {
            if (mPresenter != null) {
                mPresenter.setJudgeMsgIsRead(false);
            }
            listSelection = 0;
            hideNewMsgView();
            notifyDataSetChanged();
        } else {
            if (mPresenter != null) {
                mPresenter.setJudgeMsgIsRead(true);
            }
            showNewMsgView(unReadNum);
        }
    }

    /**
     * 跳转到列表最底部
     */
    private void jumpToBottom(boolean isShow) {
        SuningLog.i(TAG, "fun#jumpToBottom--is Jump To Bottom : " + isShow);
        // true scrolls to the end, marks the last message read, zeroes the unread counter and
        // hides the badge. false keeps the position, adds one unread and, the first time,
        // remembers the last visible row. Example: two messages arriving while scrolled up give a
        // count of 2, and listSelection stays at the row remembered on the first arrival.
        if (isShow) {
            listSelection = mAdapter.getCount();
            if (mPresenter != null) {
                mPresenter.setJudgeMsgIsRead(false);
            }
            int msgCount = mMsgList.size();
            if (msgCount > 0 && mMsgList.get(msgCount - 1) != null) {
                mMsgList.get(msgCount - 1).setReadState(1);
            }
            mCurrentUnreadMsgNum = 0;
            hideNewMsgView();
            notifyDataSetChanged();
            notifyToBottom();
            xListView.setSelected(true);
            xListView.invalidate();
            listSelection = 0;
        } else {
            mCurrentUnreadMsgNum++;
            changeUnReadMessageNum(mCurrentUnreadMsgNum);
            if (listSelection == 0) {
                listSelection = xListView.getLastVisiblePosition();
            }
            notifyDataSetChanged();
            xListView.invalidate();
        }
    }


    /**
     * 显示连续排队确认框
     */
    private void showConfirmQueueDialog() {
        // Shown only while the activity is alive and the fragment resumed. Each button reports the
        // choice to the presenter (false to give up, true to keep queuing) and then leaves the
        // page.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (!isResumed()) {
            return;
        }
        mActivity.displayChatAlertMessage("需要后台为您排队吗？", "放弃", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.confirmContinueQueue(mConversation, false, mProductsInfo, ChatUtils.getAccessSource(mComeFromPage, mIsFromFeedback));
                }
                doBack();
            }
        }, "排队", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.confirmContinueQueue(mConversation, true, mProductsInfo, ChatUtils.getAccessSource(mComeFromPage, mIsFromFeedback));
                }
                doBack();
            }
        });
    }

    /**
     * 以文字方式，发送问题
     */
    @Override
    public void sendSuggestQuestion(String question) {
        sendMessage(MessageConstant.SendMsgType.MSG_TYPE_TEXT, question, null, "");
    }

    /**
     * 暂存服务小二
     */
    @Override
    public void assignServerTag(boolean isWaitWithoutTag) {
        // Sends the conversation and the wait flag through AppToOfflineProcessor, whose reply goes
        // to handler.
        new AppToOfflineProcessor(that, handler).post(mConversation, isWaitWithoutTag);
    }

    /**
     * describe:返回，需要区分排队与其他情况
     */
    private void doBack() {
        try {
            // Runs the same logic as the back key, ignores whether the press was consumed, and
            // then calls the activity's back handling; any exception is only logged.
            backOperation();
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        } catch (Exception ex) {
            SuningLog.i(TAG, "doBack ex=" + ex.getMessage());
        }
    }

    /**
     * Whether the user has orders: set from the CRM reply, or forced true once the order path is
     * skipped because an order code exists or orders are already known.
     */
    private boolean hasOrder = false;

    @Override
    public boolean hasOrder() {
        return hasOrder;
    }

    @Override
    public boolean hasOrderCode() {
        // True when the launching intent carries an order code.
        String orderCode = (mActivity != null && mActivity.getIntent() != null) ? mActivity.getIntent().getStringExtra("orderCode") : "";
        return !TextUtils.isEmpty(orderCode);
    }

    /**
     * 是否是超级会员
     */
    @Override
    public boolean isSuper() {
        // Reads the super flag from the last bundle's customer info, and is false when either part
        // is absent. The isSuper field is separate, and in this class only onHiddenChanged sets
        // it.
        if (mChannelBizInfoEntity != null && mChannelBizInfoEntity.getCustomerInfoEntity() != null) {
            return "1".equals(mChannelBizInfoEntity.getCustomerInfoEntity().getSuperStats());
        }
        return false;
    }

    @Override
    public ConversationEntity getCurConversation() {
        return mConversation;
    }

    private void handlerChannelNavigationViewForOrderCode() {
        //1. 查询接口确定订单列表是否为空
        //2. 拿到结果后，确定是否需要展示订单名片
        //3. 处理渠道及业务导航信息
        String orderCode = (mActivity != null && mActivity.getIntent() != null) ? mActivity.getIntent().getStringExtra("orderCode") : "";
        // Queries the CRM order list, only to learn whether any orders exist, when none are known,
        // the intent has no order code, and a user and live activity exist; the reply resumes the
        // chain in handleMessage. Otherwise the chain continues at once, and hasOrder is then set
        // to true.
        if (!hasOrder && TextUtils.isEmpty(orderCode) && mUserInfo != null && mActivity != null && !mActivity.isFinishing()) {
            new QueryCrmOrderListByCustNumProcessor(mActivity, handler).get(mUserInfo.custNum, "", "1");//只需要查询是否有订单
        } else {
            handlerChannelNavigationViewForSupplier();
            hasOrder = true;
        }
    }

    private void handlerChannelNavigationViewForSupplier() {
        // Picks the navigation path. A first-time default entry from a message-center list shows
        // the card with fromMsgView "1" and consumes that flag. Supplier chats go through the
        // super check. Non-store chats with business navigation switch "1" that do not come from a
        // channel show the card. Everything else goes straight to the assistant first-load.
        if (comeFromDefault() && mChannelBizInfoEntity != null && TextUtils.isEmpty(mChannelBizInfoEntity.getChatId()) && mChannelBizInfoEntity.isMessageCenterChannelList()) {
            mChannelBizInfoEntity.setMessageCenterChannelList(false);
            showChannelNavigationView("1");
        } else if (isSupplier()) {
            handlerChannelNavigationViewForSuper();
        } else if (!isCStore() && "1".equals(mConversation.getBusinessNavSwitch()) && !mIsFromChannel) {
            showChannelNavigationView();
        } else {
            handlerChannelNavigationViewEnd();
        }
    }

    private void handlerChannelNavigationViewForSuper() {
        // Super members, given a channel id, network and product info, trigger a lookup of the
        // super channel, and the reply continues the chain in handleMessage. VIP users skip the
        // card, and everyone else sees it.
        if (mChannelBizInfoEntity != null && mChannelBizInfoEntity.getCustomerInfoEntity() != null
                && "1".equals(mChannelBizInfoEntity.getCustomerInfoEntity().getSuperStats())
                && mConversation != null && !TextUtils.isEmpty(mConversation.getChannelId()) && that != null && NetworkUtil.isNetworkAvailable(that)
                && mProductsInfo != null) {
            //查询超级会员渠道信息
            new NewChannelInfoQueryByIDProcessor(that, handler, mChannelBizInfoEntity).setChannelNavigationFlag(true)
                    .post(mUserInfo.custNum, mConversation.getSuperChannelId());
        } else if (isVipUser()) {
            handlerChannelNavigationViewEnd();
        } else {
            showChannelNavigationView();
        }
    }

    /**
     * 是否是VIP用户
     *
     * @return
     */
    public boolean isVipUser() {
        // Reads the VIP flag from the last bundle's customer info; false when either part is
        // absent.
        if (mChannelBizInfoEntity == null || mChannelBizInfoEntity.getCustomerInfoEntity() == null) {
            return false;
        }
        return "1".equals(mChannelBizInfoEntity.getCustomerInfoEntity().getVipStats());
    }

    private void showChannelNavigationView() {
        // fromMsgView is "1" outside talk mode and empty in talk mode.
        String fromMsgView = mIsTalk?"":"1";
        showChannelNavigationView(fromMsgView);
    }

    private void showChannelNavigationView(String fromMsgView) {
        // With no channel items the card is skipped only in talk mode; outside talk mode it is
        // still built from ChatUtils with the default names and ids. Either way the chain ends in
        // the assistant first-load.
        if ((mChannelBizInfoEntity == null || mChannelBizInfoEntity.getChannelInfoEntity() == null || mChannelBizInfoEntity.getChannelInfoEntity().getChannelItemList() == null || mChannelBizInfoEntity.getChannelInfoEntity().getChannelItemList().isEmpty()) && isNormalTalk()) {
            handlerChannelNavigationViewEnd();
        } else {
            if (mChannelBizInfoEntity != null && mConversation != null && mUserInfo != null && !TextUtils.isEmpty(mUserInfo.custNum)) {
                mChannelNavigationViewMsg = ChatUtils.createChannelNavigationViewMessage(mConversation, mChannelBizInfoEntity, mUserInfo.custNum, fromMsgView, defaultChannelName, defaultChannelId);
                mMsgList.add(mChannelNavigationViewMsg);
                notifyDataSetChanged();
            }
            handlerChannelNavigationViewEnd();
        }
    }

    private void handlerChannelNavigationViewEnd() {
        doRobotFirstLoad();
    }

    /**
     * 查询新的渠道导航列表
     */
    private void getNewChannelList(String tipMsg) {
        // Needs an activity and a non-empty user id. The order code comes from mProductsInfo, and
        // a loading view stays up until handleMessage hides it on the reply.
        if (mActivity != null) {
            String orderCode = "";
            String userId = YXUserService.getInstance().getUserId();
            if (mProductsInfo != null) {
                orderCode = mProductsInfo.getOr();
            }
            if (!TextUtils.isEmpty(userId)) {
                mActivity.displayInnerLoadView();
                new GetNewNavChannelProcessor(mActivity, handler, tipMsg).get(orderCode, userId);
            }
        }
    }

    @Override
    public String getNeededChannelId(String channelId, String shopCode) {
        // Marks that a channel query happened. Returns the given id only when the channel is type
        // "2" or the user is super (field or bundle), and the shop code is empty or ten zeros;
        // otherwise, or without a conversation, it returns empty. Because && binds tighter than
        // ||, a real shop code such as "123" alone yields empty.
        mIsQueryChannel = true;
        if (mConversation == null) {
            return "";
        }
        if (!"2".equals(mConversation.getChannelType()) && !isSuper && !isSuper()
                || !TextUtils.isEmpty(shopCode) && !"0000000000".equals(shopCode)) {
            return "";
        }
        return channelId;
    }

    private boolean isSupplier() {
        // In this class contact type "3" marks a supplier chat.
        return mConversation != null && !TextUtils.isEmpty(mConversation.getContactType())
                && "3".equals(mConversation.getContactType());
    }

    private boolean isCStore() {
        // In this class contact type "2" marks a store chat, the same value
        // initConversationByIntent assigns to store entries.
        return mConversation != null && !TextUtils.isEmpty(mConversation.getContactType())
                && "2".equals(mConversation.getContactType());
    }

    /**
     * 处理新的渠道导航列表：无渠道提示失败，单个渠道直接进入，多个渠道展示导航
     */
    private void handNewNavListInfo(ChannelNavEntity navEntity) {
        if (navEntity == null) {
            return;
        }
        // The item list is used as returned, without a null check.
        List<ChannelItemEntity> channelItemList = navEntity.getChannelItemList();
        int size = channelItemList.size();
        if (size == 0) {
            Message message = Message.obtain();
            message.what = MessageConstant.MSG_CHANNEL_NAVI_QUERY_FAILED;
            handler.sendMessage(message);
        } else if (size == 1) {
            // A single channel is entered directly, through directToChat.
            directToChat(channelItemList.get(0).getChannelId());
        } else {
            // For several channels the list is put into the bundle, creating the bundle or its
            // channel part when absent, and the card is built with fromMsgView "1" and the
            // server's tip.
            if (mChannelBizInfoEntity == null) {
                mChannelBizInfoEntity = new ChannelBizInfoEntity();
            }
            if (mChannelBizInfoEntity.getChannelInfoEntity() == null) {
                mChannelBizInfoEntity.setChannelInfoEntity(new ChannelInfoEntity());
            }
            mChannelBizInfoEntity.getChannelInfoEntity().setChannelItemList(channelItemList);
            MsgEntity navMsg = ChatUtils.createChannelNavigationViewMessage(mConversation, mChannelBizInfoEntity,
                    mUserInfo.custNum, "1", defaultChannelName, defaultChannelId);
            navMsg.setChannelNavigationTips(navEntity.getTip());
            mMsgList.add(navMsg);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取智能助理首次加载消息
     */
    private void doRobotFirstLoad() {
        // End of the navigation chain. It hides the loading view and stops when context, user,
        // conversation, channel or customer number is absent, the user is not logged in, a
        // transfer is in progress or the switch is closed.
        if (that == null
                || mUserInfo == null
                || mConversation == null
                || mActivity == null
                || !mActivity.isLogin()
                || isTrancation
                || TextUtils.isEmpty(mConversation.getChannelId())
                || TextUtils.isEmpty(mUserInfo.custNum)
                || YxSwitchManager.getInstance().isNewRobotSwitchClosed(that)
                ) {
            hideInnerLoadView();
            return;
        }
        // The key, built per user and channel, serves both as the preference key for the last load
        // time and as the message id of the stored welcome.
        final String lastRobotFirstUpdateKey = YunxinPreferenceUtil.getQueueMsgKey(mUserInfo.custNum, mConversation.getChannelId(), "robot_first_load");
        long lastRobotFirstUpdate = YunxinPreferenceUtil.getLastRobotFirstUpdate(that, lastRobotFirstUpdateKey);
        boolean existRobotWelcome = DataBaseManager.existMessageByMsgId(that, lastRobotFirstUpdateKey);
        // A stored welcome under less than half an hour old is reused: only the labels are
        // refreshed, and no request is sent.
        if (existRobotWelcome && DataUtils.isInHalfHour(lastRobotFirstUpdate)) {
            hideInnerLoadView();
            showLabel();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(that)) {
            hideInnerLoadView();
            return;
        }

        String orderCode = "";
        if (mProductsInfo != null && !TextUtils.isEmpty(mProductsInfo.getOr())) {
            orderCode = mProductsInfo.getOr();
        }

        // Result handler. The new welcome replaces any listed message with the same key id, unless
        // the page came from the default entry while a chat is open. Stored labels for the channel
        // are always deleted and queried again with the returned label list.
        RobotFirstLoadProcessor.OnRobotFirstLoadListener listener = new RobotFirstLoadProcessor.OnRobotFirstLoadListener() {
            @Override
            public void onResult(RobotFirstLoadResult data, boolean result, MsgEntity robotFirstLoadMsgEntity) {
                hideInnerLoadView();
                boolean isBuzhidaoComeHere = comeFromDefault() && !pullRobotFirstMessage;
                if (result && robotFirstLoadMsgEntity != null && !isBuzhidaoComeHere) {
                    MessageUtils.deleteMsgByMsgId(mMsgList, lastRobotFirstUpdateKey);
                    mRobotWelcomeMessage = robotFirstLoadMsgEntity;
                    mMsgList.add(mRobotWelcomeMessage);
                    startIndex++;
                    notifyDataSetChanged();
                }

                DataBaseManager.deleteChatLabel(that, mConversation.getChannelId());
                List labelEntityList = null;
                if (data != null) {
                    labelEntityList = data.getLabelEntityList();
                }
                ChatLabelManager.getInstance().doQueryRobotLabels(that, mUserInfo.custNum, mConversation.getChannelId(), labelEntityList);
            }
        };
        new RobotFirstLoadProcessor(that, listener)
                .post(orderCode, mConversation.getChannelId(), mUserInfo.custNum, mConversation.getCompanyID(), ChatUtils.getSnUserType(mConversation));
    }

    @Override
    public void doRobotClickEvent(RobotMsgTemplate.EventObj eventObj, String outerTd) {
        // Reports the template's tracking event when all three parts are present, then acts by
        // type: "url", "send", "route" or "command"; other types do nothing.
        if (eventObj == null) {
            return;
        }
        if (!TextUtils.isEmpty(eventObj.getBpType()) && !TextUtils.isEmpty(eventObj.getBpKeys()) && !TextUtils.isEmpty(eventObj.getBpValues())) {
            YunXinDepend.getInstance().setCustomEvent(eventObj.getBpType(), eventObj.getBpKeys(), eventObj.getBpValues());
        }
        String type = eventObj.getType();
        if ("url".equals(type)) {
            String url = eventObj.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // A link containing "td=" requests a chat transfer to that channel through
                // TransferChatByChannelProcessor, with chat flag "3" when it is the current
                // channel; only failures show a toast. Other links open in the page router.
                if (url.contains("td=")) {
                    String targetChannelTd = DecodeURLUtils.getTd(url);
                    String sessionId = ConnectionManager.getInstance().getSessionId();
                    String chatId = mConversation != null ? mConversation.getChatId() : "";
                    String mTd = mConversation != null ? mConversation.getChannelId() : "";
                    mTd = TextUtils.isEmpty(mTd) ? "" : mTd;
                    String chatFlag = mTd.equals(targetChannelTd) ? "3" : "";
                    new TransferChatByChannelProcessor(that, new TransferChatByChannelProcessor.TransferChannelListener() {
                        @Override
                        public void result(boolean success, String message) {
                            if (!success) {
                                displayToast(message);
                            }
                        }
                    }).post(sessionId, chatId, targetChannelTd, chatFlag, "");
                } else {
                    ActivityJumpUtils.jumpPageRouter(that, url);
                }
            }
        } else if ("send".equals(type)) {
            // Wraps the send text with the outer id into assistant JSON; empty output sends
            // nothing.
            String text = MessageUtils.createRobotSentTextJson(outerTd, eventObj.getSendText());
            if (!TextUtils.isEmpty(text)) {
                sendRobotTextMsg(text);
            }
        } else if ("route".equals(type)) {
            ActivityJumpUtils.pageRouter(that, 0, eventObj.getAdTypeCode(), eventObj.getAdId(), null);
        } else if ("command".equals(type) && eventObj.getCommand() != null) {
            sendRobotCommand(eventObj.getCommand(), null);
        }
    }

    private void sendRobotCommand(@NonNull RobotMsgTemplate.Command command, OnRobotResultListener listener) {
        // Without a network only a toast is shown. The default listener accepts only a successful
        // type "140" message that has a template. Dialog templates open their dialog, other
        // messages are listed and stored, and anything else posts the failure what code to
        // handler.
        if (NetworkUtil.isNetworkAvailable(that)) {
            if (listener == null) {
                listener = new OnRobotResultListener() {
                    @Override
                    public void onResult(RobotServiceMsgTemplate data, boolean success, MsgEntity msg1) {
                        if (!success || msg1 == null || !"140".equals(msg1.getMsgType()) || msg1.getRobotMsgTemplate() == null) {
                            handler.sendEmptyMessage(HANDLER_ROBOT_COMMAND_FAILED);
                        } else {
                            if (MessageUtils.isOpenDialogRobotMsg(msg1)) {
                                handleOpenDialogRobotMsg(msg1);
                            } else {
                                mMsgList.add(msg1);
                                notifyDataSetChanged();
                                DataBaseManager.insertMessage(that, msg1);
                            }
                        }
                    }
                };
            }
            if (that != null && mConversation != null) {
                new RobotCommandProcessor(that, listener).post(command, mConversation.getChannelId());
            }
        } else {
            displayToast("网络连接失败，请检查网络设置");
        }
    }

    private void sendRobotTextMsg(String text) {
        SuningLog.i(TAG, "#fun_sendRobotTextMsg:text is " + text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sendMessage(MessageConstant.SendMsgType.MSG_TYPE_NEW_ROBOT_TEXT, text, null, "");
    }

    /**
     * 刷新会话页面
     */
    @Override
    public void refreshChatFragment() {
        notifyDataSetChanged();
    }

    /**
     * 更新会话中的消息
     *
     * @param msg
     */
    @Override
    public void updateMessage(MsgEntity msg) {
        // Finds the listed message with the same non-empty id, copies the new fields into it,
        // refreshes and stores it; the loop stops at the first match.
        if (mMsgList == null || mMsgList.isEmpty() || msg == null) {
            return;
        }
        for (MsgEntity msgEntity : mMsgList) {
            if (msgEntity == null || TextUtils.isEmpty(msg.getMsgId()) || !msg.getMsgId().equals(msgEntity.getMsgId())) {
                continue;
            }
            msgEntity.copyMsgEntity(msg);
            refreshChatFragment();
            if (that != null) {
                DataBaseManager.updateMessage(that, msgEntity);
            }
            return;
        }
    }

    /**
     * Built once and reused; hideRobotTransferDialog nulls it only when it is showing.
     */
    private Dialog showRobotTransferDialog;

    /**
     * 弹出转人工提示框，确认后关闭当前会话
     */
    private void showRobotTransferDialog() {
        // Needs a live activity and a chat id. The dialog cannot be dismissed with back or an
        // outside touch; confirming closes the current chat on the server through
        // CustomerCloseChatProcessor.
        if (mActivity == null || mActivity.isFinishing() || that == null || that.isFinishing() || mConversation == null || TextUtils.isEmpty(mConversation.getChatId())) {
            return;
        }
        if (showRobotTransferDialog == null) {
            showRobotTransferDialog = new Dialog(that, R.style.RobotTransferDialogStyle);
            View root = LayoutInflater.from(that).inflate(R.layout.dialog_robot_transfer_alert, null);
            root.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showRobotTransferDialog != null) {
                        showRobotTransferDialog.dismiss();
                    }

                }
            });
            root.findViewById(R.id.ll_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showRobotTransferDialog != null) {
                        showRobotTransferDialog.dismiss();
                    }
                    new CustomerCloseChatProcessor(that).get(mConversation.getChatId());
                }
            });
            showRobotTransferDialog.setContentView(root);
            showRobotTransferDialog.setCancelable(false);
            showRobotTransferDialog.setCanceledOnTouchOutside(false);
        }
        showRobotTransferDialog.show();
    }

    private void hideRobotTransferDialog() {
        if (mActivity == null || mActivity.isFinishing() || that == null || that.isFinishing() || mConversation == null) {
            return;
        }
        // Does nothing when the dialog was never built or is not showing.
        if (showRobotTransferDialog == null || !showRobotTransferDialog.isShowing()) {
            return;
        }
        showRobotTransferDialog.dismiss();
        showRobotTransferDialog = null;
    }

    @Override
    public void sendInputingMsg(String content) {
        // Sends a type "103" packet with the input content, filled like a normal send, through
        // sendPacketUnResult without listing it. Only in talk mode, and only with conversation and
        // user.
        if (mConversation != null && mUserInfo != null && mIsTalk) {
            MsgEntity msgEntity = new MsgEntity();

            msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_SEND);

            msgEntity.setMsgTime(DataUtils.getStepMessageTime());
            msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SENDING);
            msgEntity.setChatType("1");
            msgEntity.setChannelId(mConversation.getChannelId());
            msgEntity.setFrom(mUserInfo.custNum);
            msgEntity.setTo(mConversation.getContactId());
            msgEntity.setChatId(mConversation.getChatId());
            msgEntity.setMsgHeaderUrl(mUserInfo.headImageUrl);
            msgEntity.setCompanyId(mConversation.getCompanyID());
            msgEntity.setAppCode("SNYT");

            msgEntity.setMsgType("103");
            msgEntity.setMsgContent(content);
            ChatManager.getInstance().sendPacketUnResult(msgEntity);
        }
    }

    @Override
    protected void showLabel() {
        if (mConversation != null && mUserInfo != null) {
            // chatLabels is rebuilt only when stored labels exist. The two product labels need a
            // product number and action code; they get product and shop query parameters appended,
            // and are dropped without those. When nothing remains, the labels for the H5 dialog
            // are used.
            List<ChatLabelEntity> storedLabels = ChatLabelManager.getInstance().getChatLabel(that, mConversation.getContactType(), mUserInfo.custNum, mConversation.getChannelId());
            if (chatLabels != null && storedLabels != null && !storedLabels.isEmpty()) {//数据库中如果存有label标签
                chatLabels.clear();
                for (ChatLabelEntity entity : storedLabels) {
                    if (entity != null && !TextUtils.isEmpty(entity.getLabels())) {
                        String label = entity.getLabels();
                        if ("买家秀".equals(label) || "问答".equals(label)) {
                            if (mProductsInfo != null && !TextUtils.isEmpty(mProductsInfo.getPno()) && !TextUtils.isEmpty(entity.getActionCode())) {
                                String actionCode = entity.getActionCode();
                                String goodsCode = mProductsInfo.getPno();
                                String vendorCode = "";
                                if (mConversation != null) {
                                    vendorCode = mConversation.getShopCode();
                                }
                                if (TextUtils.isEmpty(vendorCode))
                                    vendorCode = "0000000000";
                                if (!actionCode.endsWith("?"))
                                    actionCode += "?";
                                if ("买家秀".equals(label)) {
                                    // The shop code defaults to ten zeros and a "?" is added when
                                    // absent. Example: action code "a" with product "P1" and no
                                    // shop code becomes "a?productCode=P1&venderCode=0000000000".
                                    actionCode += "productCode=" + goodsCode + "&venderCode=" + vendorCode;
                                } else {
                                    actionCode += "productCode=" + goodsCode + "&shopCode=" + vendorCode + "&vendorCode=" + mProductsInfo.getGroupmember() + "&productName=" + mProductsInfo.getGoodsName();
                                }
                                entity.setActionCode(actionCode);
                            } else {
                                continue;
                            }
                        }
                        chatLabels.add(entity);
                    }
                }
                if (chatLabels.size() == 0) {
                    List<ChatLabelEntity> h5List = ChatLabelManager.getInstance().getLocalLabelForH5Dialog(that, mConversation.getContactType(), mUserInfo.custNum, mConversation.getChannelId());
                    chatLabels.addAll(h5List);
                }
            }
        }

        // Stops when the base helper reports that the label views cannot be updated; otherwise the
        // shortcut list is refreshed.
        if (canNotUpdateLabelView(chatLabels, mCommentLabelView, mShortcutView)) {
            return;
        }
        SuningLog.i(TAG, "fun#showLabel:" + chatLabels);
        if (shortcutBtnAdapter != null) {
            shortcutBtnAdapter.notifyDataSetChanged();
        }
    }

    protected void directToChat(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // Rewrites the current intent so that the chat fragment, when shown again, treats it as a
        // default-page entry from a channel with this id; the host activity then shows the chat
        // fragment.
        Intent intent = that.getIntent();
        if (intent != null) {
            intent.putExtra("gId", channelId);
            intent.putExtra("isFromChannel", true);
            intent.putExtra("mContent", "");
            intent.putExtra("comeFrompage", "default");
            ((IChatActivityHandleFragment) mActivity).showChatFragment();
        } else {
            SuningLog.w(TAG, "handAfterSaleBusinessMessage mActivity.getIntent() is null");
        }
    }

    private String getChannelInterfaceType() {
        // Read-once: returns the intent's serverInterfaceType and blanks it. Example: "1" on the
        // first call and "" on the next, which selects the plain query in onSuccessUserInfo.
        String channelInterfaceType = "";
        if (that != null && that.getIntent() != null) {
            channelInterfaceType = that.getIntent().getStringExtra("serverInterfaceType");
            that.getIntent().putExtra("serverInterfaceType", "");
        }
        return channelInterfaceType;
    }

    public boolean isNormalTalk() {
        return mIsTalk;
    }

    @Override
    public void emoji() {
        // These tool overrides only report tracking events and then run the base behaviour.
        YunXinDepend.getInstance().setClickEvent("1430202");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430602$@$143060201");
        super.emoji();
    }

    @Override
    public void doImage() {
        YunXinDepend.getInstance().setClickEvent("1430203");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060300");
        super.doImage();
    }

    @Override
    public void doCamera() {
        YunXinDepend.getInstance().setClickEvent("1430204");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060301");
        super.doCamera();
    }

    @Override
    public void doVoice() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430602$@$143060200");
        super.doVoice();
    }

    @Override
    public void doVideo() {
        YunXinDepend.getInstance().setClickEvent("1430207");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060302");
        super.doVideo();
    }

    @Override
    public String getPagerStatistics() {
        // The page statistics name and the statistics title return the same fixed text.
        return "云信消息-人工会话";
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-人工会话";
    }

}
