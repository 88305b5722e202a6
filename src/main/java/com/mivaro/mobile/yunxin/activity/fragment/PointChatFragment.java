/*
 * A one-to-one chat screen. It works out who the contact is and which conversation to use from the
 * launching intent, then pages stored messages in from the local database. Messages are sent
 * through ChatManager, and incoming IM events arrive through EventNotifier. The event listener and
 * the network processors both report through mHandler, so every list or adapter change happens in
 * handleMessage on the handler's thread. The fields shared across methods are mMsgList, startIndex
 * (the database offset for the next history page), mContact and mConversation. The listener is
 * registered in onCreateView, before the intent is parsed, and is unregistered in onDestroy.
 */
package com.mivaro.mobile.yunxin.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.TemplateMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotSendText;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.BindCustomerManagerProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.ExistsCustomerManagerProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetInfoByParProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryStoreTipProcessor;
import com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageEventListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.runnable.ReadedMsgVersionRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ContactUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.AESOperator;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXBaseChatFragment;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.mobile.yunxin.ui.utils.ChatUtils;
import com.mivaro.mobile.yunxin.ui.view.xlist.XListView;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 点对点的聊天界面
 */
public class PointChatFragment extends YXBaseChatFragment implements XListView.IXListViewListener {
    private static final String TAG = "PointChatFragment";

    /**
     * 预约成功消息类型
     */
    private static final String APPOINT_SUCCESS_TYPE = "12";
    /**
     * 预约被取消的消息类型
     */
    private static final String APPOINT_CANCEL_TYPE = "13";
    /**
     * 标识是否存在草稿
     */
    private boolean haveDraft;
    /**
     * 标识是否是从MD跳转过来的
     */
    private boolean isFromSNMD = false;
    /**
     * 标识是否是从SNFC进入的
     */
    private boolean isFromSNFC = false;
    /**
     * 联系人信息实体
     */
    private ContactEntity mContact;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one has
     * to exist even though it does nothing.
     */
    public PointChatFragment() {
    }

    /**
     * Lint's ValidFragment check is suppressed because a fragment re-created by the framework goes
     * through the no-argument constructor instead of this one.
     */
    @SuppressLint("ValidFragment")
    public PointChatFragment(SuningBaseActivity activity) {
        super(activity);
    }


    /**
     * 消息监听器
     */
    private MessageEventListener mEventListener = new MessageEventListener() {

        @Override
        public void onEvent(MessageEvent event) {
            if (event.getAction() == MsgAction.ACTION_IN_NEW_MSG) {
                sendMsgToHandler(MessageConstant.MSG_ACTION_IN_NEW_MSG, event);
            } else if (event.getAction() == MsgAction.ACTION_OUT_MSG_STATUS_CHANGED) {
                sendMsgToHandler(MessageConstant.MSG_ACTION_OUT_MSG_STATUS_CHANGED, event);
            } else if (event.getAction() == MsgAction.ACTION_OUT_IMAGE_PROGRESS) {
                sendMsgToHandler(MessageConstant.MSG_ACTION_OUT_IMAGE_PROGRESS, event);
            } else if (event.getAction() == MsgAction.ACTION_DOWNLOAD_PROGRESS) {
                sendMsgToHandler(MessageConstant.MSG_ACTION_DOWNLOAD_PROGRESS, event);
            } else if (event.getAction() == MsgAction.ACTION_DOWNLOAD_COMPLETE) {
                sendMsgToHandler(MessageConstant.MSG_ACTION_DOWNLOAD_COMPLETE, event);
            }
        }
    };

    /**
     * Used by sendMsgToHandler and passed to the network processors below. The message codes they
     * send are the ones handleMessage dispatches on.
     */
    private Handler mHandler = new YunxinBaseFragment.MyHandler(this);

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages can still be queued when the host activity starts finishing. They are dropped
        // here so no view or database work happens for a closing screen.
        if (null == mActivity || null == that || mActivity.isFinishing() || that.isFinishing()) {
            SuningLog.w(TAG, "_fun#handleMessage:current activity is finish!");
            return;
        }
        if (msg.what == MessageConstant.MSG_ACTION_IN_NEW_MSG) {
            //处理收到新消息事件
            handleNewMessageEvent((ReceiveMsgEvent) msg.obj);

        } else if (msg.what == MessageConstant.MSG_ACTION_OUT_MSG_STATUS_CHANGED) {
            //处理消息状态
            handleMsgStatusEvent((MessageEvent) msg.obj);

        } else if (msg.what == MessageConstant.MSG_ACTION_OUT_IMAGE_PROGRESS) {
            //处理消息进度改变
            handleImageProgressEvent((MessageEvent) msg.obj);
        } else if (msg.what == MessageConstant.MSG_NOTIFY_TEMPLATE) {
            //发送模板更新消息
            if (null != msg.obj && msg.obj instanceof String) {
                // A template update notice is sent as MSG_TYPE_TEMPLATE_NOTIFY. sendMessage sends
                // that type without adding it to the visible list.
                String videoUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(videoUrl)) {
                    sendMessage(MessageConstant.SendMsgType.MSG_TYPE_TEMPLATE_NOTIFY, videoUrl, null, "");
                }
            }
        } else if (msg.what == MessageConstant.MSG_SEND_TEMPLATE) {
            //发送模板卡片消息
            if (null != msg.obj && msg.obj instanceof String) {
                // A template card is sent as MSG_TYPE_TEMPLATE_CARD. Unlike the notify case, it is
                // shown in the list as a type 142 message.
                String videoUrl = (String) msg.obj;
                if (!TextUtils.isEmpty(videoUrl)) {
                    sendMessage(MessageConstant.SendMsgType.MSG_TYPE_TEMPLATE_CARD, videoUrl, null, "");
                }
            }
        } else if (msg.what == MessageConstant.MSG_SHOW_CUSTOMER_MANAGER) {
            //设置客户经理成功
            if (null != msg.obj && msg.obj instanceof String) {
                // The text from the message gets "点击设置" appended and is wrapped in robot JSON with
                // the state "click". This becomes a local type 2303 prompt that the success branch
                // below later switches to "clicked".
                addBindCustomerManagerMsg(MessageUtils.createRobotSentTextJson((String) msg.obj + "点击设置",
                        "click"));
            }
        } else if (msg.what == MessageConstant.MSG_BIND_CUSTOMER_MANAGER_SUCCESS) {
            //点击设置客户经理
            MsgEntity msgEntity = MessageUtils.getMsgByMsgType(mMsgList, "2303");
            if (null != msgEntity) {
                RobotSendText robotSendText = MessageUtils.decodeRobotSendTextFromJson(msgEntity.getMsgContent());
                if (null != robotSendText) {
                    msgEntity.setMsgContent(MessageUtils.createRobotSentTextJson(robotSendText.getText(), "clicked"));
                    DataBaseManager.updatePointMessage(that, msgEntity);
                    jumpToBottom(true);
                }
            }
            // Both "template" and "sawpTemplate" must be non-empty. They become the two texts of a
            // robot JSON message, which is sent and shown as type 2304.
            if (null != msg.obj && msg.obj instanceof Map) {
                Map<String, String> params = (Map<String, String>) msg.obj;
                String text = params.get("template");
                String sawpText = params.get("sawpTemplate");
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(sawpText)) {
                    String jsonMsgContent = MessageUtils.createRobotSentTextJson(text, sawpText);
                    if (!TextUtils.isEmpty(jsonMsgContent)) {
                        sendMessage(MessageConstant.SendMsgType.MSG_TYPE_BIND_CUSTOMER_MANAGER_SUCCESS, jsonMsgContent, null, null);

                    }
                }
            }
        } else if (msg.what == MessageConstant.MSG_BIND_CUSTOMER_MANAGER_FAILED) {
            //设置客户经理失败
            if (null != msg.obj && msg.obj instanceof Map) {
                Map<String, String> params = (Map<String, String>) msg.obj;
                String text = params.get("template");
                if (!TextUtils.isEmpty(text)) {
                    displayToast(text);
                } else {
                    displayToast("设置客户经理失败");
                }
            } else {
                displayToast("设置客户经理失败");
            }
        } else if (msg.what == MessageConstant.MSG_QUERY_POINT_CONTACT_INFO_SUCCESS) {
            //成功获取到联系人信息
            if (msg.obj == null || !(msg.obj instanceof ContactEntity)) {
                displayToast("没有查询到联系人信息");
                mActivity.finish();
                return;
            }
            ContactEntity contactEntity = (ContactEntity) msg.obj;
            if (null == contactEntity) {
                displayToast("没有查询到联系人信息");
                mActivity.finish();
                return;
            }

            // The time is stored under the same (custNum, contactId, "last_get_contact_time") key
            // that updateContactInfo reads. Later visits then skip the fetch until
            // DataUtils.isMsgTime24HoursLater reports the stored time as old enough.
            String contactNeedUpdate = YunxinPreferenceUtil.getContactKey(mUserInfo.custNum, contactEntity
                    .getContactId(), "last_get_contact_time");
            YunxinPreferenceUtil.saveLastPointChatContactInfoTime(that, contactNeedUpdate);
            // Only these five fields are copied into the existing mContact. Its id and app code
            // stay as getIntentData set them, and updateConversationInfo relies on that.
            mContact.setNickName(contactEntity.getNickName());
            mContact.setPinyinName(contactEntity.getPinyinName());
            mContact.setPortraitUrl(contactEntity.getPortraitUrl());
            mContact.setPhoneNumber(contactEntity.getPhoneNumber());
            mContact.setSex(contactEntity.getSex());
            DataBaseManager.updateContact(that, contactEntity);
            // Rebuilds the conversation fields from the refreshed contact and calls initViewInfo
            // again, so the title shows the fetched nickname.
            updateConversationInfo(contactEntity);
        } else if (msg.what == MessageConstant.MSG_QUERY_POINT_CONTACT_INFO_FAILED) {
            //获取联系人信息失败
            displayToast("没有查询到联系人信息");
            mActivity.finish();
        } else if (msg.what == MessageConstant.MSG_ACTION_DOWNLOAD_PROGRESS) {
            //下载进度改变
            handleMsgDownloadProgress((MessageEvent) msg.obj);
        } else if (msg.what == MessageConstant.MSG_ACTION_DOWNLOAD_COMPLETE) {
            //下载完成
            handleMsgDownloadComplete((MessageEvent) msg.obj);
        }
    }


    @Override
    protected void onSuccessUserInfo() {
        // When the contact id equals the user's own custNum, this is a chat with oneself. The
        // contact is then filled from the user's own profile, and its pinyin is derived from the
        // nickname. Either way, the first page of history is loaded afterwards.
        hideInnerLoadView();
        if (null != mUserInfo && null != mContact && !TextUtils.isEmpty(mUserInfo.custNum) && mUserInfo.custNum
                .equals(mContact.getContactId())) {
            mContact.setPortraitUrl(mUserInfo.headImageUrl);
            mContact.setNickName(mUserInfo.nickName);
            mContact.setPinyinName(PinYinUtils.getPingYin(mUserInfo.nickName));
            mContact.setEbuyNumber(mUserInfo.logonId);
            mContact.setRelationShip(0);
            mContact.setSex(ContactUtils.getSexFromGender(mUserInfo.gender));
        }
        getMsgDataList(false);
    }


    /**
     * 处理图片以及视频进度改变事件
     *
     * @param messageEvent
     */
    private void handleImageProgressEvent(MessageEvent messageEvent) {
        // Only ImageMsgEvent carries a progress value. Other event types are ignored so the cast
        // below cannot fail.
        if (null != messageEvent && messageEvent instanceof ImageMsgEvent) {
            String msgId = messageEvent.getMsgId();
            ImageMsgEvent imageProgress = (ImageMsgEvent) messageEvent;
            SuningLog.i(TAG, "_fun#handleImageProgressEvent:image Progress = " + imageProgress.getProgress());
            MessageUtils.setMsgProgress(mMsgList, msgId, imageProgress.getProgress());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理消息的状态
     *
     * @param event
     */
    private void handleMsgStatusEvent(MessageEvent event) {
        // Copies the send status and server time onto the matching list entry by message id, then
        // redraws.
        if (null != event && event instanceof SendMsgEvent) {
            SendMsgEvent sendMsgEvent = (SendMsgEvent) event;
            MessageUtils.setMsgStatus(mMsgList, event.getMsgId(), sendMsgEvent.getMsgStatus(),
                    sendMsgEvent.getMsgTime());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理收到的新消息
     *
     * @param event
     */
    private void handleNewMessageEvent(ReceiveMsgEvent event) {
        // Only events for the contact of this screen, with a message type in the accepted set, are
        // handled. Messages from other chats reach the same listener and are dropped here.
        if (event == null) {
            return;
        }
        MsgEntity msgEntity = event.getMsgEntity();
        SuningLog.i(TAG, "fun#handleNewMessageEvent:receive new msg = " + msgEntity);
        if (null == msgEntity || TextUtils.isEmpty(msgEntity.getMsgType())) {
            return;
        }
        // This returns the same entity as msgEntity above. Its contactNo is compared with the open
        // contact's id.
        MsgEntity newMsgEntity = event.getMsgEntity();
        if (null != mContact && mContact.getContactId().equals(newMsgEntity.getContactNo())) {
            // Type 143 is the type sendMessage uses for template notices, so it is not shown as a
            // new bubble. Instead it rewrites the content of matching type 142 cards already in
            // the list. Every other accepted type is appended, and a read confirmation is sent for
            // it.
            if ("100".equals(msgEntity.getMsgType()) ||
                    "110".equals(msgEntity.getMsgType()) ||
                    "105".equals(msgEntity.getMsgType()) ||
                    "120".equals(msgEntity.getMsgType()) ||
                    "101".equals(msgEntity.getMsgType()) ||
                    "121".equals(msgEntity.getMsgType()) ||
                    "122".equals(msgEntity.getMsgType()) ||
                    "142".equals(msgEntity.getMsgType()) ||
                    "143".equals(msgEntity.getMsgType()) ||
                    "2304".equals(msgEntity.getMsgType()) ||
                    "302".equals(msgEntity.getMsgType())) {
                //接收以上类型消息
                if ("143".equals(msgEntity.getMsgType()))
                //模版消息更新本地消息
                {
                    updateLocalTemplateMsg(msgEntity);
                } else//其他消息直接加入
                {
                    addServerMsg(msgEntity);
                    ChatManager.getInstance().sendReadedMsgVersionConfirm(mUserInfo, msgEntity);
                }
            }
        }
    }

    /**
     * 添加服务器消息
     *
     * @param msgEntity
     */
    private void addServerMsg(MsgEntity msgEntity) {
        // startIndex counts the messages already in the list and serves as the offset for the next
        // history query. Bumping it for each appended message keeps the next history page from
        // returning this message again. The list only scrolls if lastMsgIsShow() is true;
        // otherwise the message counts as unread.
        startIndex++;
        mMsgList.add(msgEntity);
        jumpToBottom(lastMsgIsShow());
    }

    /**
     * 获取数据库聊天信息
     *
     * @return
     */
    public List<MsgEntity> queryPointMsgList() {

        // With no contact there is nothing to query. Returning null makes getMsgDataList treat the
        // load as failed and return -1.
        if (mContact == null) {
            SuningLog.w(TAG, "_fun#queryPointMsgList:mContact is null!");
            return null;
        }
        SuningLog.i(TAG, "_fun#queryPointMsgList:startIndex = " + startIndex);
        SuningLog.i(TAG, "_fun#queryPointMsgList:new startIndex = " + startIndex);
        // Reads up to 30 messages for this contact, starting at offset startIndex. For example,
        // with startIndex 30 and 30 or more older rows stored, the next 30 are returned.
        List<MsgEntity> msgList = DataBaseManager.queryPointMessage(that, mContact.getContactId(), startIndex,
                30);
        if (null != msgList) {
            // The page is reversed in place. getMsgDataList then inserts it as one block, either
            // at the head of mMsgList or at its end.
            Collections.reverse(msgList);
        }
        return msgList;
    }


    /**
     * 获取消息列表
     *
     * @param isAddHisMsg
     * @return
     */
    private int getMsgDataList(boolean isAddHisMsg) {
        // Returns the number of messages added: -1 when the list or the query is null, and 0 when
        // the page is empty. With isAddHisMsg true, older messages are prepended for
        // pull-to-refresh; with false, the first page is appended. startIndex grows by the page
        // size in every non-null case.
        SuningLog.i(TAG, "getMsgDataList isAddHisMsg = " + isAddHisMsg);
        List<MsgEntity> msgList = queryPointMsgList();
        if (mMsgList == null || msgList == null) {
            requestGreeting();
            return -1;
        } else {
            SuningLog.i(TAG, "getMsgDataList startIndex=" + startIndex);
            startIndex += msgList.size();
            if (msgList.size() > 0) {
                if (isAddHisMsg) {
                    // Inserting at index 0 and then selecting the row at the page size keeps the
                    // row that was on top before still in view. For example, 12 older messages
                    // move the old first row to position 12.
                    mMsgList.addAll(0, msgList);
                    mAdapter.notifyDataSetChanged();
                    int position = msgList.size();
                    // Pages hold at most 30 messages, so this cap only takes effect when a full
                    // page was loaded.
                    if (position - 30 >= 0) {
                        position = 30;
                    }
                    xListView.setSelection(position);
                    xListView.setSelected(true);
                } else {
                    // This is the first load. The list scrolls to the newest message and the
                    // greeting check runs against it. A background thread then refreshes the read
                    // message version for the conversation.
                    mMsgList.addAll(msgList);
                    jumpToBottom(true);
                    requestGreeting();
                    //刷新消息已读版本号
                    new Thread(new ReadedMsgVersionRunnable(that, mConversation, 0, YunxinChatConfig
                            .getInstance(that).getUserInfo())).start();
                }
                return msgList.size();
            } else {
                if (isAddHisMsg) {
                    // An empty history page shows the "no more messages" tip. An empty first load
                    // still asks for a greeting.
                    listViewAddNoMsgTip();
                } else {
                    requestGreeting();
                }
                mAdapter.notifyDataSetChanged();
                return 0;
            }
        }
    }

    /**
     * 请求获得服务欢迎语（最后消息非当天消息）
     */
    private void requestGreeting() {
        // Only SNMD contacts get a greeting, and only when there are no messages or the last one
        // was not sent today. The greeting text arrives later, through the listener passed to
        // QueryStoreTipProcessor.
        if (isFromSNMD && null != mContact) {
            if (mMsgList.size() == 0 || !MessageUtils.isTodayMsg(mMsgList.get(mMsgList.size() - 1))) {
                QueryStoreTipProcessor processor = new QueryStoreTipProcessor(that, new QueryStoreTipProcessor
                        .OnStoreTipListener() {
                    @Override
                    public void onResult(String storeTip) {
                        addGreeting(storeTip);
                    }
                });
                processor.get(mContact.getContactFrom(), mContact.getContactName());
            }
        }
    }

    /**
     * 添加消息欢迎语
     *
     * @param storeTip
     */
    private void addGreeting(String storeTip) {
        // An empty tip adds nothing, and in that case the customer manager check below is skipped
        // too.
        if (TextUtils.isEmpty(storeTip)) {
            return;
        }
        // The greeting is stored as a received type 100 text in chat type 3, with the contact's id
        // as contactNo. This matches what handleNewMessageEvent accepts.
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgType("100");
        msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
        msgEntity.setChatType("3");
        msgEntity.setMsgContent(storeTip);
        if (null != mContact) {
            msgEntity.setContactNo(mContact.getContactId());
        }
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        DataBaseManager.insertPointMessage(that, msgEntity);
        DataBaseManager.updatePointConversationLastMsg(that, msgEntity);
        // The greeting is not added to mMsgList directly. Publishing it as ACTION_IN_NEW_MSG sends
        // it back through mEventListener and handleNewMessageEvent, which append it like any
        // incoming text.
        ReceiveMsgEvent event = new ReceiveMsgEvent(MsgAction.ACTION_IN_NEW_MSG, msgEntity.getMsgId());
        event.setMsgEntity(msgEntity);
        event.setChatType(msgEntity.getChatType());
        EventNotifier.getInstance().notifyEvent(event);

        // With a contact and a network connection, asks the server about a customer manager for
        // this user and contact, and the reply goes to mHandler.
        if (null != mContact && NetworkUtil.isNetworkAvailable(that)) {
            ExistsCustomerManagerProcessor existsCustomerManagerProcessor = new ExistsCustomerManagerProcessor
                    (that, mHandler);
            existsCustomerManagerProcessor.post(getUserInfo().custNum, mContact.getContactId());
        }

    }

    /**
     * 添加绑定客户经理提示语
     *
     * @param storeTip
     */
    private void addBindCustomerManagerMsg(String storeTip) {
        // Builds a local type 2303 prompt with a random UUID as its id, so repeated prompts never
        // share an id. It is stored, set as the conversation's last message, and appended to the
        // list directly, without going through the event notifier.
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgType("2303");
        msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
        msgEntity.setChatType("3");
        msgEntity.setMsgId(UUID.randomUUID().toString());
        msgEntity.setMsgContent(storeTip);
        if (null != mContact) {
            msgEntity.setContactNo(mContact.getContactId());
        }
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        DataBaseManager.insertPointMessage(that, msgEntity);
        DataBaseManager.updatePointConversationLastMsg(that, msgEntity);

        addServerMsg(msgEntity);
    }

    /**
     * 跳转到ListView底部
     */
    private void jumpToBottom(boolean isJump) {
        // With isJump true, the list scrolls to the end, the presenter's read check is turned off,
        // and the last message is marked read. With false, the unread counter goes up, the
        // new-message badge shows the count, and listSelection records the last visible row. That
        // row is recorded only while listSelection is 0, so the first unseen position is kept.
        SuningLog.e(TAG, "fun#jumpToBottom: is Jump To Bottom : " + isJump);
        if (isJump) {
            if (mPresenter != null) {
                mPresenter.setJudgeMsgIsRead(false);
            }
            if (mMsgList.size() > 0) {
                mMsgList.get(mMsgList.size() - 1).setReadState(1);
            }
            mAdapter.notifyDataSetChanged();
            notifyToBottom();
            xListView.setSelected(true);
            xListView.invalidate();
            listSelection = 0;
        } else {
            mCurrentUnreadMsgNum++;
            changeUnReadMessageNum(mCurrentUnreadMsgNum);
            // Keeps the position recorded for the first unread arrival. Later arrivals do not move
            // it until a jump or a zero count resets it to 0.
            listSelection = listSelection == 0 ? xListView.getLastVisiblePosition() : listSelection;
            mAdapter.notifyDataSetChanged();
            xListView.invalidate();
        }
    }

    /**
     * 初始化View
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(View view) {
        super.initView(view);
        // Clears the hint that the base initView may have put on the input box.
        if (null != mBottomView.getContentEditText())
            mBottomView.getContentEditText().setHint("");
    }


    /**
     * 获取Intent传递的值
     */
    private void getIntentData() {
        // The contact comes from one of three kinds of launch. An SNMD launch gives the contact
        // fields directly as extras. A launch whose "comeFrompage" equals the configured app code
        // gives only an id and an optional role. Any other launch gives a serialized "map" of
        // conversation fields. Each path leaves mContact and mConversation set, or closes the
        // screen.
        Intent intent = that.getIntent();
        if (intent == null) {
            SuningLog.w(TAG, "_fun#getIntentData:intent data is null!");
            return;
        }
        isFromSNMD = false;
        isFromSNFC = false;
        String from = that.getIntent().getStringExtra("comeFrompage");
        SuningLog.i(TAG, "_fun#getIntentData:from = " + from);
        // A missing contact id closes the screen at once, and the method returns before
        // setCurrentConversation runs.
        if ("SNMD".equals(from)) {
            isFromSNMD = true;
            String contactId = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_ID");
            String contactName = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_NAME");
            String contactAvatar = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_AVATAR");
            String contactStoreName = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_STORE_NAME");
            if (TextUtils.isEmpty(contactId)) {
                displayToast("没有查询到联系人信息");
                mActivity.finish();
                return;
            }
            mConversation = DataBaseManager.queryPointConversationByContactId(that, contactId);
            mContact = DataBaseManager.queryContactById(that, contactId);
            if (null == mContact) {
                mContact = new ContactEntity();
                mContact.setContactId(contactId);
                mContact.setEnContactId(contactId);
                // The nickname is the store name, the contact name, or both joined by a space. For
                // example, store "A" with name "B" gives "A B", store alone gives "A", and name
                // alone gives "B".
                String nickName;
                if (TextUtils.isEmpty(contactStoreName)) {
                    nickName = TextUtils.isEmpty(contactName) ? "" : contactName;
                } else {
                    nickName = TextUtils.isEmpty(contactName) ? contactStoreName : contactStoreName + " " + contactName;
                }
                mContact.setNickName(nickName);
                mContact.setContactName(contactName);
                mContact.setContactFrom(contactStoreName);
                mContact.setRelationShip(0);
                mContact.setAppCode(from);
                mContact.setPortraitUrl(contactAvatar);
                mContact.setIsMute(0);
                // A new contact is saved immediately. A new conversation, by contrast, is built in
                // memory only, and saveDraftText inserts it later if needed.
                DataBaseManager.insertContact(that, mContact);
            }
            if (null == mConversation) {
                mConversation = new ConversationEntity();
                mConversation.setContactName(ContactUtils.getDisplayName(mContact));
                mConversation.setContactId(mContact.getContactId());
                mConversation.setAppcode(mContact.getAppCode());
                mConversation.setContactUrl(mContact.getPortraitUrl());
                mConversation.setContactNo(mContact.getContactId());
                mConversation.setChartType("3");
                mConversation.setAppcode(mContact.getAppCode());
                mConversation.setContactNo(mContact.getContactId());
            }
        } else if (YunXinConfig.getInstance().getAppCode().equals(from)) {
            isFromSNFC = true;
            String contactId = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_ID");
            String contactRole = "";
            if (intent.hasExtra("SNYX_ONLINESERVICE_CONTACT_ROLE")) {
                contactRole = intent.getStringExtra("SNYX_ONLINESERVICE_CONTACT_ROLE");
            }
            if (TextUtils.isEmpty(contactId)) {
                displayToast("没有查询到联系人信息");
                mActivity.finish();
                return;
            }
            mConversation = DataBaseManager.queryPointConversationByContactId(that, contactId);
            mContact = DataBaseManager.queryContactById(that, contactId);
            // An unknown contact is stored with only its id and app code. updateContactInfo(true)
            // then forces a profile fetch whose result fills in the rest. A known contact is only
            // refreshed once the 24-hour check allows it.
            if (null == mContact) {
                mContact = new ContactEntity();
                mContact.setContactId(contactId);
                mContact.setEnContactId(contactId);
                mContact.setAppCode(from);
                mContact.setRelationShip(0);
                mContact.setIsMute(0);
                DataBaseManager.insertContact(that, mContact);
                updateContactInfo(contactId, true);
            } else {
                updateContactInfo(contactId, false);
            }
            // Role "1" changes the app code of the in-memory contact to "SNTZ". This happens after
            // the insert above, so the stored row keeps the original code. A conversation created
            // below picks up "SNTZ".
            if ("1".equals(contactRole)) {
                mContact.setAppCode("SNTZ");
            }
            if (null == mConversation) {
                mConversation = new ConversationEntity();
                mConversation.setContactName(ContactUtils.getDisplayName(mContact));
                mConversation.setContactId(mContact.getContactId());
                mConversation.setAppcode(mContact.getAppCode());
                mConversation.setContactUrl(mContact.getPortraitUrl());
                mConversation.setContactNo(mContact.getContactId());
                mConversation.setChartType("3");
                mConversation.setAppcode(mContact.getAppCode());
                mConversation.setContactNo(mContact.getContactId());
            }
        } else {
            // Each missing map value becomes an empty string. The "chatType" key is read after
            // "chartType" and always overwrites it, even with an empty string when the key is
            // absent.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> dataMap = (HashMap<String, Object>) intent.getSerializableExtra("map");
            if (dataMap != null) {
                mConversation = new ConversationEntity();
                mConversation.setContactName(dataMap.get("contactName") == null ? "" : dataMap.get("contactName")
                        .toString());
                mConversation.setContactNikeName(dataMap.get("contactNikeName") == null ? "" : dataMap.get
                        ("contactNikeName").toString());
                mConversation.setContactType(dataMap.get("contactType") == null ? "" : dataMap.get("contactType")
                        .toString());
                mConversation.setContactUrl(dataMap.get("contactUrl") == null ? "" : dataMap.get("contactUrl")
                        .toString());
                mConversation.setContactNo(dataMap.get("contactNo") == null ? "" : dataMap.get("contactNo").toString());
                mConversation.setChartType(dataMap.get("chartType") == null ? "" : dataMap.get("chartType").toString());
                mConversation.setContactId(dataMap.get("contactId") == null ? "" : dataMap.get("contactId").toString());
                mConversation.setDraftContent(dataMap.get("draft") == null ? "" : dataMap.get("draft").toString());
                mConversation.setAppcode(dataMap.get("appcode") == null ? "" : dataMap.get("appcode").toString());
                mConversation.setChartType(dataMap.get("chatType") == null ? "" : dataMap.get("chatType").toString());
                // "top" must be an integer string when present. Integer.parseInt throws
                // NumberFormatException otherwise.
                mConversation.setIsTop(dataMap.get("top") == null ? 0 : Integer.parseInt
                        (dataMap.get("top").toString()));

                mContact = DataBaseManager.queryContactById(that, mConversation.getContactId());

                // A contact missing from the database is built from the conversation fields but
                // not stored. A contact found in the database supplies the app code instead,
                // overriding the map's "appcode".
                if (null == mContact) {
                    mContact = new ContactEntity();
                    mContact.setContactId(mConversation.getContactId());
                    mContact.setNickName(mConversation.getContactName());
                    mContact.setRelationShip(0);
                    mContact.setAppCode(mConversation.getAppcode());
                    mContact.setPortraitUrl(mConversation.getContactUrl());
                } else {
                    mConversation.setAppcode(mContact.getAppCode());
                }
                // The source flags are derived from the app code. An "SNYG" conversation also gets
                // a contact info refresh, subject to the 24-hour check.
                if ("SNMD".equals(mConversation.getAppcode())) {
                    isFromSNMD = true;
                } else if ("SNYG".equals(mConversation.getAppcode())) {
                    isFromSNFC = true;
                    updateContactInfo(mContact.getContactId(), false);
                }
            }
        }
        SuningLog.i(TAG, "_fun#getIntentData: contact :" + mContact);
        SuningLog.i(TAG, "_fun#getIntentData: conversation :" + mConversation);
        setCurrentConversation();
        // Some launches end without a conversation, for example when there is no "map" extra. The
        // screen closes in that case.
        if (null == mConversation && mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 初始化信息
     */
    private void initViewInfo() {
        // Needs a conversation. The title falls back to "未知" when there is no name. A saved draft
        // is put back into the input box, focused, and the send button is shown for it.
        // updateConversationInfo calls this again after a contact fetch.
        if (mConversation != null) {
            mBottomView.getMoreChatItemMgr().setFromSNMD(isFromSNMD);
            mBottomView.getMoreChatItemMgr().initData(that, "4");
            mTitleView.setText(TextUtils.isEmpty(mConversation.getContactName()) ? "未知" : mConversation
                    .getContactName());
            if (!TextUtils.isEmpty(mConversation.getDraftContent())) {
                mBottomView.getContentEditText().setText(mConversation.getDraftContent());
                mBottomView.getContentEditText().setFocusable(true);
                mBottomView.getContentEditText().setFocusableInTouchMode(true);
                mBottomView.getContentEditText().requestFocus();
                mBottomView.getBtnSend().setEnabled(true);
                mBottomView.getBtnSend().setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Reports the page-open tracking event and starts the chat service. Any exception is
            // only logged, so the screen still opens.
            YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14300$@$1430002$@$143000203");
            startChatService();
        } catch (Exception e) {
            SuningLog.e(TAG, "onCreate start chat service has exception");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_chat, container, false);
        // Without a host activity, the fragment asks its attached activity to finish. The rest of
        // the setup still runs on the inflated view.
        if (null == mActivity) {
            SuningLog.i(TAG, "mActivity is null");
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        //注册事件监听器
        EventNotifier.getInstance().registerMessageEventListener(new MsgAction[]{MsgAction.ACTION_IN_NEW_MSG,
                        MsgAction.ACTION_OUT_MSG_STATUS_CHANGED,
                        MsgAction.ACTION_OUT_IMAGE_PROGRESS,
                        MsgAction.ACTION_DOWNLOAD_PROGRESS,
                        MsgAction.ACTION_DOWNLOAD_COMPLETE},
                mEventListener);
        // The order matters here. initView builds the views that initViewInfo fills. getIntentData
        // sets mConversation, and initViewInfo needs it. The listener is registered before any of
        // them, so the greeting event published later is received.
        initView(view);
        getIntentData();
        initViewInfo();
        sendCloseActivitiesBroadcast();
        // The user info is fetched only when checkNeedLogin returns false. The first message page
        // is loaded later, in onSuccessUserInfo.
        if (!checkNeedLogin()) {
            getLoginInfo();
        }
        return view;
    }

    @Override
    public YXChatPresenter createPresenter() {
        return new YXChatPresenter(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        SuningLog.i(TAG, "onPause11");
        // Clears the unread count and marks this contact's messages read on a TaskManager thread,
        // so database work stays off the UI thread when leaving.
        TaskManager.execute(new UpdatePointMsgReadedRunnable(that, mContact));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes any pending notification for this contact while its chat is visible.
        if (null != mConversation && !TextUtils.isEmpty(mConversation.getContactId())) {
            NoticeUtil.cancelNotice(that, mConversation.getContactId());
        }
        SuningLog.i(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SuningLog.i(TAG, "onDestroy");
        EventNotifier.getInstance().unregisterMessageEventListener(mEventListener);

    }

    /**
     * Sends a process-local broadcast with the action "intent.action.yunxin.activity.destory" each
     * time this screen's view is created. Only receivers registered with LocalBroadcastManager see
     * it.
     */
    private void sendCloseActivitiesBroadcast() {
        if (that != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(that);
            // This sends the local broadcast.
            Intent intent = new Intent("intent.action.yunxin.activity.destory");
            localBroadcastManager.sendBroadcast(intent);
        }
    }


    @Override
    public void onRefresh() {
        // Waits one second, then prepends one older page, and then ends the pull-to-refresh
        // animation. Both steps run through mHandler.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getMsgDataList(true);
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
     * Holds the contact given at pause time. A null contact makes run do nothing.
     */
    private class UpdatePointMsgReadedRunnable implements Runnable {
        private Context context;
        private ContactEntity targetContact;

        public UpdatePointMsgReadedRunnable(Context context, ContactEntity targetContact) {
            this.context = context;
            this.targetContact = targetContact;
        }

        @Override
        public void run() {
            if (null == targetContact) {
                return;
            }
            // Sets the conversation's unread count to 0 and the read state of every stored message
            // for the contact to 1. It then pushes the new unread totals to the user service.
            DataBaseManager.updatePointConversationUnreadMsgCount(context, targetContact.getContactId(), 0);
            DataBaseManager.updatePointMessageReadState(context, 1, targetContact.getContactId());
            MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils
                    .getNotifyUnreadMsgEntity(context));
        }
    }

    /**
     * 保存草稿箱内容
     */
    public void saveDraftText() {
        // The draft is the trimmed input text, or an empty string when the editor has no text. It
        // is written only when it differs from the draft the conversation already holds. This
        // relies on mConversation being set whenever mContact is.
        String drafMsg = "";
        if (mBottomView.getContentEditText().getText() != null) {
            drafMsg = mBottomView.getContentEditText().getText().toString().trim();
        }
        if (null != mContact && !drafMsg.equals(mConversation.getDraftContent())) {
            SuningLog.i(TAG, "_fun#saveDraftText:drafMsg = " + drafMsg);

            // A conversation that was only built in memory gets inserted, with the draft and with
            // a last message time of 0 when the draft is empty. A stored conversation only has its
            // draft updated, keyed by contact id and app code.
            if (DataBaseManager.queryPointConversationByContactId(that, mConversation.getContactId()) == null) {
                mConversation.setDraftContent(drafMsg);
                mConversation.setLastMsgTime(TextUtils.isEmpty(drafMsg) ? 0 : DataUtils.getStepMessageTime());
                DataBaseManager.insertPointConversation(that, mConversation);
            } else {
                DataBaseManager.updatePointConversationDraftMsg(that, mContact.getContactId(), mContact.getAppCode(),
                        drafMsg);
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        SuningLog.i(TAG, "onBackPressed");
        // Saves the draft and hides the keyboard before the screen is left.
        saveDraftText();
        hideKeyboard();
        return false;
    }

    /**
     * 切换未读消息按钮
     *
     * @param unReadMessageNum
     */
    private void changeUnReadMessageNum(int unReadMessageNum) {
        SuningLog.i(TAG, "fun#changeUnReadMessageNum:num = " + unReadMessageNum);
        // A count of 0 or less turns off the presenter's read check, forgets the saved scroll
        // position and hides the new-message badge. A positive count turns the check on and shows
        // the badge with that number.
        if (unReadMessageNum <= 0) {
            if (null != mPresenter) {
                mPresenter.setJudgeMsgIsRead(false);
            }
            listSelection = 0;
            hideNewMsgView();
            mAdapter.notifyDataSetChanged();
        } else {
            if (null != mPresenter) {
                mPresenter.setJudgeMsgIsRead(true);
            }
            showNewMsgView(unReadMessageNum);
        }
    }


    @Override
    public void onResendMessage(int position, MsgEntity msgEntity) {

        // An out-of-range position returns at once. The message is then taken from mMsgList at
        // that position, not from the msgEntity parameter.
        if (position < 0 || position > mMsgList.size() - 1) {
            return;
        }
        MsgEntity resendMsgEntity = mMsgList.get(position);

        // Type 122 (video) and type 121 (voice) resends are blocked with a toast while the
        // video/voice config switch is off.
        if ("122".equals(resendMsgEntity.getMsgType()) && !YunXinSwitch.getConfigVideoVoiceSwitch
                (that)) {
            // 小视频功能开关，关闭则抛toast
            SuningLog.i(TAG, "_fun#resendMessage:is need video disable");
            if (null != mActivity) {
                mActivity.displayToast("小视频业务暂时关闭,无法发送");
            }
            return;
        } else if ("121".equals(resendMsgEntity.getMsgType()) && !YunXinSwitch.getConfigVideoVoiceSwitch
                (that)) {
            // 语音功能开关，关闭则抛toast
            SuningLog.i(TAG, "_fun#resendMessage:is need voice disable");
            if (null != mActivity) {
                mActivity.displayToast("语音业务暂时关闭,无法发送");
            }
            return;
        }

        // The message gets a new time and its routing fields are reset from the current contact.
        // It is then moved to the end of the list, since it counts as the newest message.
        resendMsgEntity.setMsgTime(DataUtils.getStepMessageTime());
        resendMsgEntity.setChatType("3");
        resendMsgEntity.setTo(mContact.getContactId());
        resendMsgEntity.setAppCode(mContact.getAppCode());
        resendMsgEntity.setContactNo(mContact.getContactId());
        resendMsgEntity.setProgress(0);
        mMsgList.remove(resendMsgEntity);
        mMsgList.add(resendMsgEntity);
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        // The status is set to 1 with time 0 for this message id before the resend is handed to
        // ChatManager.
        MessageUtils.setMsgStatus(mMsgList, resendMsgEntity.getMsgId(), 1, 0);
        mAdapter.notifyDataSetChanged();

        // Text-like types (100, 120, 2304, 142) are resent as text, and media types (101, 121,
        // 122) as image messages. Any other type is only moved and restatused, not resent.
        if ("100".equals(resendMsgEntity.getMsgType()) ||
                "120".equals(resendMsgEntity.getMsgType()) ||
                "2304".equals(resendMsgEntity.getMsgType()) ||
                "142".equals(resendMsgEntity.getMsgType())) {
            ChatManager.getInstance().resendTextMessage(mConversation, mContact, resendMsgEntity);
        } else if ("101".equals(resendMsgEntity.getMsgType()) ||
                "121".equals(resendMsgEntity.getMsgType()) ||
                "122".equals(resendMsgEntity.getMsgType())) {
            ChatManager.getInstance().resendImageMessage(mConversation, mContact, resendMsgEntity);
        }
    }

    @Override
    public void sendInputingMsg(String toChatId) {

    }

    @Override
    public void sendMessage(int msgType, String msgContent, File file, String action) {
        // Sending needs the user's custNum and avatar, so without user info it stops with a toast.
        if (null == mUserInfo) {
            mActivity.displayToast(getString(R.string.get_user_info_failed));
            return;
        }
        //发送图片消息的时候，如果文件创建失败
        if ((MessageConstant.SendMsgType.MSG_TYPE_IMAGE == msgType && null == file)
                || (MessageConstant.SendMsgType.MSG_TYPE_VIDEO == msgType && null == file)
                || (MessageConstant.SendMsgType.MSG_TYPE_VOICE == msgType && null == file)) {
            return;
        }
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_SEND);
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        msgEntity.setChatType("3");
        msgEntity.setFrom(mUserInfo.custNum);
        msgEntity.setTo(mConversation.getContactId());
        msgEntity.setContactNo(mConversation.getContactId());
        msgEntity.setMsgHeaderUrl(mUserInfo.headImageUrl);
        // Every outgoing message here gets app code "SNTZ" and the status MSG_SENDING. The reply
        // status event updates that status later through handleMsgStatusEvent.
        msgEntity.setAppCode("SNTZ");
        msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SENDING);
        if (MessageConstant.SendMsgType.MSG_TYPE_TEXT == msgType) {//文本消息
            msgEntity.setMsgType("100");
            msgEntity.setMsgContent(msgContent);
            // Each branch that shows its message increments startIndex with the list add. This
            // keeps the database offset in step, as in addServerMsg.
            startIndex++;
            mMsgList.add(msgEntity);
            jumpToBottom(true);
            mConversation.setDraftContent("");
            ChatManager.getInstance().sendTextMessage(mConversation, mContact, msgEntity);
        } else if (MessageConstant.SendMsgType.MSG_TYPE_IMAGE == msgType
                || MessageConstant.SendMsgType.MSG_TYPE_VOICE == msgType
                || MessageConstant.SendMsgType.MSG_TYPE_VIDEO == msgType) {
            String imagePath = file.getAbsolutePath();
            if (MessageConstant.SendMsgType.MSG_TYPE_IMAGE == msgType) {
                msgEntity.setMsgType("101");
                msgEntity.setMsgContent(imagePath);
            } else if (MessageConstant.SendMsgType.MSG_TYPE_VOICE == msgType) {
                msgEntity.setMsgType("121");
                // Voice and video content is built from the file by MessageUtils. An empty result
                // ends the send before the message is added or sent.
                String voiceMsgContent = MessageUtils.getMediaMsgContentByMsgType(that, "121", file);
                SuningLog.i(TAG, "voiceMsgContent = " + voiceMsgContent);
                if (TextUtils.isEmpty(voiceMsgContent))
                    return;
                else
                    msgEntity.setMsgContent(voiceMsgContent);


                SuningLog.i(TAG, "==voiceMsgContent==" + voiceMsgContent);
            } else if (MessageConstant.SendMsgType.MSG_TYPE_VIDEO == msgType) {
                msgEntity.setMsgType("122");
                String voiceMsgContent = MessageUtils.getMediaMsgContentByMsgType(that, "122", file);
                if (TextUtils.isEmpty(voiceMsgContent))
                    return;
                else
                    msgEntity.setMsgContent(voiceMsgContent);
            }
            startIndex++;
            mMsgList.add(msgEntity);
            jumpToBottom(true);
            mConversation.setDraftContent("");
            ChatManager.getInstance().sendImageMessage(mConversation, mContact, msgEntity);

        } else if (MessageConstant.SendMsgType.MSG_TYPE_TEMPLATE_NOTIFY == msgType) {
            // A template notice (type 143) is not added to the list or counted in startIndex. It
            // is sent with the extra false argument.
            msgEntity.setMsgType("143");
            msgEntity.setMsgContent(msgContent);
            mConversation.setDraftContent("");
            ChatManager.getInstance().sendTextMessage(mConversation, mContact, msgEntity, false);
        } else if (MessageConstant.SendMsgType.MSG_TYPE_TEMPLATE_CARD == msgType) {
            msgEntity.setMsgType("142");
            msgEntity.setMsgContent(msgContent);
            startIndex++;
            mMsgList.add(msgEntity);
            jumpToBottom(true);
            mConversation.setDraftContent("");
            ChatManager.getInstance().sendTextMessage(mConversation, mContact, msgEntity);
        } else if (MessageConstant.SendMsgType.MSG_TYPE_BIND_CUSTOMER_MANAGER_SUCCESS == msgType) {//点击式客户经理设置
            // The robot JSON is kept as the content, and its decoded text goes into msgContent1.
            // Unlike the other branches, this one leaves the conversation draft as it is.
            msgEntity.setMsgType("2304");
            msgEntity.setMsgContent(msgContent);
            msgEntity.setMsgContent1(MessageUtils.decodeRobotSentTextJson(msgContent));
            startIndex++;
            mMsgList.add(msgEntity);
            jumpToBottom(true);
            ChatManager.getInstance().sendTextMessage(mConversation, mContact, msgEntity);
        }
        SuningLog.w(TAG, "sendMessage : " + msgEntity.toString());

        if (haveDraft) {
            haveDraft = false;
        }
    }

    /**
     * 通过Handler发送消息
     *
     * @param msgType
     */
    private void sendMsgToHandler(int msgType, Object obj) {
        // A null payload is sent as an empty message with the same code. handleMessage's null
        // checks then skip most branches.
        Message msg = new Message();
        msg.what = msgType;
        if (obj != null) {
            msg.obj = obj;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(msgType);
        }
    }

    @Override
    public void doSelectProduct() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060305");
        // Turns the bundled store plugin library into an apk and loads it. The plugin's goods
        // activity is then started for a result under REQUEST_CODE_PRODUCT_SELECTED.
        String myStorePLuginApkName = DLPluginManager.getInstance(that).soToApk(that, "libcom_suning_ebuy_store.apk");
        DLPluginManager.getInstance(that).loadApk(myStorePLuginApkName);
        DLIntent intent = new DLIntent();
        intent.setPluginPackage("com.mivaro.mobile.ebuy.store");
        intent.setPluginClass("com.mivaro.mobile.ebuy.store.ui.MyGoodActivity");
        mActivity.startPluginActivityForResult(intent, REQUEST_CODE_PRODUCT_SELECTED);
    }

    /**
     * 更新模板信息
     *
     * @param id
     * @param type
     * @param value
     */
    private void updateTemplateInfo(String id, String type, String value) {
        // Does nothing without a contact id. This runs on a TaskManager thread, so the built JSON
        // is passed to mHandler, and the actual send happens in handleMessage.
        String toId = "";
        if (null != mContact) {
            toId = mContact.getContactId();
        }
        toId = TextUtils.isEmpty(toId) ? "" : toId;
        if (TextUtils.isEmpty(toId)) {
            return;
        }
        String jsonMsg = TemplateMsgHelper.createUpdateTemplateInfo(toId, id, type, value, that, mMsgList);
        if (!TextUtils.isEmpty(jsonMsg)) {
            Message msg = mHandler.obtainMessage();
            msg.obj = jsonMsg;

            // Type "1" sends the JSON as a new card and type "0" sends it as an update notice. Any
            // other type builds the JSON but sends nothing.
            if ("1".equals(type)) {
                msg.what = MessageConstant.MSG_SEND_TEMPLATE;
                mHandler.sendMessage(msg);
            } else if ("0".equals(type)) {
                msg.what = MessageConstant.MSG_NOTIFY_TEMPLATE;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 更新本地的商品信息
     *
     * @param msgEntity
     */
    private void updateLocalTemplateMsg(MsgEntity msgEntity) {
        // A type 143 message carries a template id. Every type 142 card in the loaded list whose
        // decoded id matches gets its content replaced with the 143 content. For example, a notice
        // with id "x" rewrites every loaded card whose template id is "x".
        if (null == msgEntity || TextUtils.isEmpty(msgEntity.getMsgContent())) {
            return;
        }
        if ("143".equals(msgEntity.getMsgType())) {
            TemplateMsgEntity templateMsgEntity = TemplateMsgHelper.decodeTemplateFromMsgEntity(msgEntity);
            if (null != templateMsgEntity) {
                String msgId = templateMsgEntity.getId();
                String msgContent = msgEntity.getMsgContent();
                if (TextUtils.isEmpty(msgId)) {
                    return;
                }
                if (null != mMsgList && mMsgList.size() > 0) {
                    for (MsgEntity bean : mMsgList) {
                        if (null != bean && "142".equals(bean.getMsgType())) {
                            TemplateMsgEntity entity = TemplateMsgHelper.decodeTemplateFromMsgEntity(bean);
                            if (null != entity) {
                                if (msgId.equals(entity.getId())) {
                                    bean.setMsgContent(msgContent);
                                }
                            }
                        }
                    }
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityForResultForO2OProductSelect(Intent data) {
        // A result of type 0 ends quietly. For any other type, the product id and name are
        // required, and a missing one shows a toast instead of sending.
        if (null == data) {
            return;
        }
        String productId = data.getStringExtra("partnumber");
        String supplierCode = data.getStringExtra("shopId");
        String productName = data.getStringExtra("productName");
        String price = data.getStringExtra("favoritePrice");
        String imgUrl = data.getStringExtra("imgUrl");
        int type = data.getIntExtra("type", 0);

        String toId = "";
        if (null != mContact) {
            toId = mContact.getContactId();
        }
        toId = TextUtils.isEmpty(toId) ? "" : toId;
        if (type == 0) {
            return;
        }
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(productName)) {
            displayToast("获取商品信息失败");
            return;
        }
        SuningLog.i(TAG, "_fun#onActivityResult select product : " + productId + ", " + productName + ", " + price
                + ", " + imgUrl);
        // The customer number stays empty when no user info is loaded. The card JSON is still
        // built with an empty value.
        String customerNum = "";
        if (null != mUserInfo && !TextUtils.isEmpty(mUserInfo.custNum)) {
            customerNum = mUserInfo.custNum;
        } else {
            SuningLog.i(TAG, "_fun#onActivityResult mUserInfo.customerNum : " + customerNum);
        }
        String jsonMsg = TemplateMsgHelper.createProductMsgContent(productId, supplierCode, customerNum, toId,
                imgUrl, productName, price, "0");
        SuningLog.i(TAG, "_fun#onActivityResult createProductMsgContent : " + jsonMsg);
        if (!TextUtils.isEmpty(jsonMsg)) {
            sendMessage(MessageConstant.SendMsgType.MSG_TYPE_TEMPLATE_CARD, jsonMsg, null, "");
        }
    }

    @Override
    protected void onActivityForResultForO2OTemplateH5BackSelect(Intent data) {
        if (null == data) {
            return;
        }
        final String id = data.getStringExtra("id");
        final String type = data.getStringExtra("type");
        final String value = data.getStringExtra("value");
        // For type "0", only value "0" goes on. For example, type "0" with value "1" is ignored,
        // while type "1" goes on with any value. The update is built on a TaskManager thread.
        if ("0".equals(type) && !"0".equals(value)) {
            return;
        }
        SuningLog.i(TAG, "_fun#onActivityResult web page: id=" + id + ",type=" + type + ",value=" + value);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
            TaskManager.execute(new Runnable() {
                @Override
                public void run() {
                    updateTemplateInfo(id, type, value);
                }
            });
        }
    }

    @Override
    protected void onActivityForResultForO2OAppointH5BackSelect(Intent data) {
        if (null == data) {
            return;
        }
        String id = data.getStringExtra("id");
        String type = data.getStringExtra("type");
        String value = data.getStringExtra("value");
        // Type "12" expects value as "date|content|store", split on the pipe character. For
        // example, "d|c|s" gives date "d", content "c" and store "s". Fewer than three parts sends
        // nothing.
        if (APPOINT_SUCCESS_TYPE.equals(type) && !TextUtils.isEmpty(value)) {
            String[] valueArr = value.split("\\|");
            if (valueArr.length < 3) {
                return;
            }
            String date = valueArr[0];
            String appointContent = valueArr[1];
            String pointStore = valueArr[2];
            String toId = "";
            if (null != mContact) {
                toId = mContact.getContactId();
            }
            toId = TextUtils.isEmpty(toId) ? "" : toId;
            String customerNum = "";
            if (null != mUserInfo && !TextUtils.isEmpty(mUserInfo.custNum)) {
                customerNum = mUserInfo.custNum;
            } else {
                SuningLog.i(TAG, "_fun#onActivityResult mUserInfo.customerNum : " + customerNum);
            }
            String jsonMsg = TemplateMsgHelper.createAppointMsgContent(that, date, appointContent,
                    customerNum, toId, pointStore);
            sendMessage(MessageConstant.SendMsgType.MSG_TYPE_TEMPLATE_CARD, jsonMsg, null, "");
        } else if (APPOINT_CANCEL_TYPE.equals(type) && !TextUtils.isEmpty(value)) {
            String contentMsg = "您已取消" + value + "的预约";
            String robotContentMsg = "用户已取消" + value + "的预约";
            String jsonMsg = MessageUtils.createRobotSentTextJson(contentMsg, robotContentMsg);
            if (!TextUtils.isEmpty(jsonMsg)) {
                sendMessage(MessageConstant.SendMsgType.MSG_TYPE_BIND_CUSTOMER_MANAGER_SUCCESS, jsonMsg, null, null);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete removes a whole expression token when the text before the cursor ends in one that
        // ChatUtils recognises. For example, with "hi[smile]" and the cursor at 9, the last "[" is
        // at 2, and characters 2 to 9 are deleted together.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (null != mBottomView.getContentEditText()) {
                int curCursor = mBottomView.getContentEditText().getSelectionStart();
                if (curCursor > 0) {
                    String chatText = mBottomView.getContentEditText().getText().toString();
                    if (!TextUtils.isEmpty(chatText)) {
                        String perfix = chatText.substring(0, curCursor);
                        int sufix = perfix.lastIndexOf("[");
                        if (sufix != -1) {
                            if (ChatUtils.isGifExpression(perfix.subSequence(sufix, curCursor))) {
                                mBottomView.getContentEditText().getEditableText().delete(sufix, curCursor);
                                return true;
                            }
                        }
                    }
                }
            }
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back saves the draft and hides the keyboard. Every branch of this method ends by
            // returning true, so each key is reported as handled.
            onBackPressed();
            return true;
        } else if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            // The volume keys adjust the music stream and show the system volume UI. With no audio
            // manager they do nothing.
            if (null != audioManager) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager
                        .FLAG_SHOW_UI);
            }
        } else if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            if (null != audioManager) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager
                        .FLAG_SHOW_UI);
            }
        }
        return true;
    }

    @Override
    public void doSelectAppoint() {
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060306");
        // A null event makes appoint build the default appointment URL for this contact.
        appoint(null);
    }

    @Override
    public void bindCustomerManager() {
        // Runs only with a contact, a context and a handler. With a network connection, the bind
        // request goes to the server and reports back through mHandler. Without one, a toast is
        // shown.
        if (null != mContact && null != that && mHandler != null) {
            if (NetworkUtil.isNetworkAvailable(that)) {
                BindCustomerManagerProcessor bindCustomerManagerProcessor = new BindCustomerManagerProcessor(that,
                        mHandler);
                bindCustomerManagerProcessor.post(getUserInfo().custNum, mContact.getContactId());
            } else {
                displayToast("网络连接失败，请检查网络设置");
            }
        }
    }

    @Override
    public void appoint(TemplateMsgEntity.EventObj eventObj) {
        if (null != mActivity && null != mActivity.that) {
            if (null != eventObj && !TextUtils.isEmpty(eventObj.getBpType()) && !TextUtils.isEmpty(eventObj.getBpKeys
                    ()) && !TextUtils.isEmpty(eventObj.getBpValues())) {
                // Tracking keys and values are lists joined by "$@$". Appending "pointTime" to the
                // keys and today's date to the values keeps the two lists aligned.
                String key = eventObj.getBpKeys() + "$@$pointTime";
                String value = eventObj.getBpValues();
                String time = DataUtils.getDate(DataUtils.getStepMessageTime());
                time = TextUtils.isEmpty(time) ? "" : time;
                value = value + "$@$" + time;
                YunXinDepend.getInstance().setCustomEvent(eventObj.getBpType(), key, value);
            }
            String url;
            // The event's own URL is used when present. Otherwise the configured appointment URL
            // gets guideId set to the contact id, plus the fixed isYunxin and channel parameters.
            if (null != eventObj && !TextUtils.isEmpty(eventObj.getUrl())) {
                url = eventObj.getUrl();
            } else {
                url = new StringBuilder(YunxinChatConfig.getInstance(mActivity.that).getSNMDAppointUrl()).append
                        ("?guideId=").append(mContact.getContactId()).append("&isYunxin=1&channel=33").toString();
            }
            // The request code goes into the bundle. onActivityForResultForO2OAppointH5BackSelect
            // handles the page's result when it comes back under REQUEST_CODE_APPOINT_HTML_BACK.
            Bundle mBundle = new Bundle();
            mBundle.putInt("requestCode", REQUEST_CODE_APPOINT_HTML_BACK);
            mBundle.putString("background", url);
            ActivityJumpUtils.pageRouter(mActivity.that, 0, "1002", "", mBundle);
        } else {
            SuningLog.i(TAG, "_fun#Activity is empty");
        }
    }

    /**
     * 获取联系人信息
     *
     * @param contactId
     * @param mustUpdate
     */
    private void updateContactInfo(String contactId, boolean mustUpdate) {
        SuningLog.i(TAG, "_fun#updateContactInfo: mUserInfo=" + mUserInfo);
        // With no user info, this asks the host activity for it. If mUserInfo is still null after
        // that call, the activity is finished instead of fetching.
        if (mUserInfo == null) {
            // 需要做非空判断，避免空指针
            if (mActivity == null) {
                return;
            }
            mActivity.getUserInfo(new PluginUserInvokeListener() {
                @Override
                public void sucess(YXUserInfo userInfo) {
                    mUserInfo = userInfo;
                }

                @Override
                public boolean fail() {
                    return super.fail();
                }
            });
            SuningLog.i(TAG, "_fun#getUserInfo: mUserInfo=" + mUserInfo);
        }
        if (mUserInfo != null) {
            String contactNeedUpdate = YunxinPreferenceUtil.getContactKey(mUserInfo.custNum, contactId,
                    "last_get_contact_time");
            long lastGetConact = YunxinPreferenceUtil.getLastPointChatContactInfoTime(that, contactNeedUpdate);
            // A fetch happens when it is forced, when the stored time is 0 because none was ever
            // recorded, or when the stored time is more than 24 hours old. The success branch of
            // handleMessage records the new time.
            if (mustUpdate
                    || lastGetConact == 0
                    || DataUtils.isMsgTime24HoursLater(that, lastGetConact)) {
                GetInfoByParProcessor infoByParProcessor = new GetInfoByParProcessor(that, mHandler);
                try {
                    // The contact id is encrypted with the public key before posting, along with
                    // "2" and the current session id. Any exception from this stops the fetch
                    // without a message to the handler.
                    infoByParProcessor.post(AESOperator.encryByPubKey(contactId, that),
                            "2",
                            ConnectionManager.getInstance().getSessionId());
                } catch (Exception e) {
                }
            }
        } else {
            // 防止非法数据导致空指针
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    private void updateConversationInfo(ContactEntity contactEntity) {
        SuningLog.i(TAG, "_fun#updateConversationInfo: contactEntity=" + contactEntity);
        // The name comes from the freshly fetched contact. The other fields come from mContact,
        // which handleMessage has just updated with the same data.
        mConversation.setContactName(contactEntity.getNickName());
        mConversation.setContactId(mContact.getContactId());
        mConversation.setAppcode(mContact.getAppCode());
        mConversation.setContactUrl(mContact.getPortraitUrl());
        mConversation.setContactNo(mContact.getContactId());
        mConversation.setChartType("3");
        mConversation.setAppcode(mContact.getAppCode());
        mConversation.setContactNo(mContact.getContactId());

        initViewInfo();
    }

    @Override
    public void changeToSelectChannel() {
        return;
    }

    @Override
    protected boolean isSupportChatLabel() {
        return false;
    }

    @Override
    protected boolean isSupportSmartAssociate() {
        return false;
    }


    @Override
    public void emoji() {
        //点击表情扩展埋点
        YunXinDepend.getInstance().setClickEvent("1430202");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430602$@$143060201");
        super.emoji();
    }


    @Override
    public void doImage() {
        //点击图片扩展埋点
        YunXinDepend.getInstance().setClickEvent("1430203");
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14306$@$1430603$@$143060300");
        super.doImage();
    }


    @Override
    public void doCamera() {
        //点击拍照扩展埋点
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
    public ConversationEntity getCurConversation() {
        return null;
    }

    @Override
    public String getStatisticsTitle() {
        // The page title used for statistics reporting.
        return "云信消息-好友聊天";
    }
}
