package com.mivaro.mobile.yunxin.groupchat.business.msgbiz;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupPlusBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.IRequest;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.QueryGroupConversationProcessor;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.QueryGroupMemberInfoProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收到的消息
 */
public class YXGroupReceiveMessageBusiness extends BaseYXGroupPlusBusiness implements IRequest {

    private static final String TAG = "YXGroupReceiveMessageBusiness";

    public YXGroupReceiveMessageBusiness(Context context, YXUserService userServcie) {
        super(context, userServcie);
    }

    @Override
    public void request(Header header, Map<String, ?> body) {
        // Runs before the message is built, so the user's group message version is saved even when
        // the message is later rejected for its type, content or a parse failure.
        prepareBuilding(body);
        MsgEntity msgEntity = buildMsgFromBody(header, body);
        if (msgEntity == null) {
            SuningLog.w(TAG, "_fun#response: build msg is empty");
            return;
        }
        handleMsg(msgEntity);

    }


    /**
     * 处理消息接收完成时的操作
     */
    private void handleMsg(MsgEntity msgEntity) {
        //如果该消息没有消息正文，则不能展示，直接退出
        if (TextUtils.isEmpty(msgEntity.getMsgContent()) && TextUtils.isEmpty(msgEntity.getMsgContent1())) {
            SuningLog.w(TAG, "_fun#response: invalid msg");
            return;
        }

        doNewGroupMessage(msgEntity);

    }


    /**
     * 处理消息
     */
    private void doNewGroupMessage(final MsgEntity msgEntity) {
        SuningLog.i(TAG, "_fun#doNewGroupMessage:msgEntity = " + msgEntity);
        if (msgEntity == null || TextUtils.isEmpty(msgEntity.getFrom())) {
            SuningLog.w(TAG, "_fun#doNewGroupMessage:invalid msg!");
            return;
        }
        //是否存在本地的消息
        boolean localMsgExist = YXGroupChatDataBaseManager.existGroupMsgByMsgId(context, msgEntity.getMsgId());
        SuningLog.i(TAG, "_fun#doNewGroupMessage:local msg exist = " + localMsgExist);
        // A msgId already in the local table means a repeat delivery, so it is dropped with no
        // unread count, nickname or refresh change. A new message is stored before any
        // conversation or member lookup, so it stays stored even if those lookups never finish.
        if (localMsgExist) {
            return;
        } else {
            YXGroupChatDataBaseManager.insertGroupMessage(context, msgEntity);
        }
        final String groupId = msgEntity.getGroupId();
        final String contactId = msgEntity.getFrom();
        ConversationEntity localConversationEntity = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(context, groupId);

        final boolean localMemberExist = YXGroupChatDataBaseManager.existGroupMemberByUserId(context, contactId, msgEntity.getGroupId());
        SuningLog.i(TAG, "_fun#response: local conversation = " + localConversationEntity);
        if (localConversationEntity == null) {
            String sessionId = ConnectionManager.getInstance().getSessionId();
            // The conversation query takes the group id with a "G" prefix, e.g. "123" becomes
            // "G123".
            String queryGroupId = "G" + groupId;
            new QueryGroupConversationProcessor(context, new QueryGroupConversationProcessor.CallBackListener() {
                @Override
                public void onResult(GroupConversationInfoEntity conversationInfoEntity) {
                    ConversationEntity handleConversationEntity = YXGroupChatMsgHelper.handleGroupConversation(context, conversationInfoEntity, true);
                    if (handleConversationEntity != null) {
                        if (!localMemberExist) {
                            handleGroupMemberInfo(msgEntity, groupId, contactId, handleConversationEntity);
                        }
                    }
                }
            }).get(sessionId, queryGroupId);
        } else {
            if (!localMemberExist) {
                handleGroupMemberInfo(msgEntity, groupId, contactId, localConversationEntity);
            } else {
                handleEndMsgEntity(localConversationEntity, msgEntity);
            }
        }


    }

    /**
     * 处理群成员的一部分信息
     */
    private void handleGroupMemberInfo(final MsgEntity msgEntity, final String groupId, final String contactId, final ConversationEntity localConversationEntity) {
        // The member is queried as userId@appCode.
        String queryGroupMemberId = contactId + "@" + msgEntity.getAppCode();
        if (TextUtils.isEmpty(queryGroupMemberId) || TextUtils.isEmpty(groupId)) {
            return;
        }
        // With no network the member query is not sent and handleEndMsgEntity is not reached. The
        // message stays stored, but the conversation's last message and count are not updated
        // here.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        new QueryGroupMemberInfoProcessor(context, new QueryGroupMemberInfoProcessor.CallBackListener() {
            @Override
            public void onResult(List<GroupMemberEntity> groupMemberEntities) {
                if (groupMemberEntities != null && groupMemberEntities.size() > 0) {
                    YXGroupChatDataBaseManager.addOrUpdateGroupMember(context, groupMemberEntities);
                }
                //群成员存不存在都继续处理消息
                handleEndMsgEntity(localConversationEntity, msgEntity);
            }
        }).get(groupId, queryGroupMemberId);

    }

    private void handleEndMsgEntity(ConversationEntity localConversationEntity, MsgEntity msgEntity) {
        //处理未处理完接收消息的处理
        if (localConversationEntity == null || msgEntity == null) {
            return;
        }
        // The unread count grows for an incoming message not yet read. Sub-biz "10011" and "10012"
        // add one whatever the direction or read state.
        int msgCount = localConversationEntity.getUnreadMsgCount();
        if ((msgEntity.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_RECIVE && msgEntity.getReadState() == 0)
                || "10011".equals(msgEntity.getSubBiz()) || "10012".equals(msgEntity.getSubBiz())) {
            msgCount++;
        }
        SuningLog.i(TAG, "_fun#response: local update msgEntity = " + msgEntity);
        // Type 400 keeps the nickname from the body. Other types take the locally stored member
        // nickname when one exists.
        if (!"400".equals(msgEntity.getMsgType())) {
            String msgNickName = YXGroupChatDataBaseManager.queryMsgNickName(context, msgEntity.getFrom(), msgEntity.getGroupId(), msgEntity.getAppCode());
            if (!TextUtils.isEmpty(msgNickName)) {
                msgEntity.setNickName(msgNickName);
            }
        }
        //修改@状态
        if ("123".equals(msgEntity.getMsgType()) && !TextUtils.isEmpty(msgEntity.getAtTo()) && msgEntity.getAtTo().contains(getUserId())) {
            YXGroupChatDataBaseManager.updateGroupHasAtState(context, msgEntity.getGroupId(), "1");
        }


        //更新本地会话信息和相关信息

        YXGroupChatDataBaseManager.updateGroupConversationLastMsgAndMsgCount(context, msgEntity, msgCount);
        //更新消息界面
        YXGroupChatMsgHelper.notifyNewsListRefresh(localConversationEntity.getContactId(), "1");

        YXGroupChatMsgHelper.notifyUpdate(msgEntity, context);

        //延迟1秒
        sendHandleMessage(1003, 1000, msgEntity);
    }

    void sendHandleMessage(int handlerFlag, long time, MsgEntity msgEntity) {
        if (!handler.hasMessages(handlerFlag)) {
            Message message = new Message();
            message.what = handlerFlag;
            message.obj = msgEntity;
            handler.sendMessageDelayed(message, time);
        }
    }


    /**
     * 构建消息
     */
    private MsgEntity buildMsgFromBody(Header header, Map<String, ?> body) {

        try {
            String msgType = (String) body.get("msgType");
            String showType = (String) body.get("showType");
            // Whitelisted types are always built. Any other type is kept only when showType
            // carries capp == 1, and then it is flagged to show the tip text.
            if (!"100".equals(msgType)
                    && !"101".equals(msgType)
                    && !"400".equals(msgType)
                    && !"403".equals(msgType)
                    && !"122".equals(msgType)
                    && !"121".equals(msgType)
                    && !"401".equals(msgType)
                    && !"122".equals(msgType)
                    && !"121".equals(msgType)
                    && !"405".equals(msgType)
                    && !"407".equals(msgType)
                    && !"408".equals(msgType)
                    && !"123".equals(msgType)
            )
            {
                SuningLog.i(TAG, "_fun#buildMsgFromBody: invalid msgType = " + msgType);
                if (!showUnrecognizedMsg(showType)) {
                    return null;
                }
            }
            MsgEntity msgEntity = commonBuild(header, body);
            msgEntity.setIsShowTip(showUnrecognizedMsg(showType) ? 1 : 0);
            msgEntity.setShowTip(TextUtils.isEmpty((String) body.get("showTips")) ? "[由于当前版本过低无法查看此消息，请升级至新版后查看]" : (String) body.get("showTips"));

            // The body key is spelled "msgCentent". Types 101, 121 and 122 fill msgContent1, the
            // rest fill msgContent. handleMsg later drops a message with both empty.
            String msgContent = (String) body.get("msgCentent");
            if ("101".equals(msgType) || "121".equals(msgType) || "122".equals(msgType)) {
                msgEntity.setMsgContent1(msgContent);
            } else {
                msgEntity.setMsgContent(msgContent);
            }
            if ("100".equals(msgType)) {
                if (!TextUtils.isEmpty(msgContent) && msgContent.startsWith("www")) {
                    msgEntity.setMsgContent(new StringBuffer("http://").append(msgContent).toString());
                }

            }


            //处理通知类消息
            return GroupMessageUtils.handleNoticeMessage(context, msgEntity, getUserId(), body, true);


        } catch (Exception e) {
            //消息报文解析错误，记录埋点
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "2100023"), "消息报文有误 body = " + body.toString());
            SuningLog.e(TAG, "_fun#buildMsgFromBody: " + e);
        }
        return null;
    }


    /**
     * 是否显示不可识别信息
     */
    private boolean showUnrecognizedMsg(String showType) {
        // showType is JSON text. Only an integer capp of 1 returns true. Empty text, malformed
        // JSON or a missing key return false.
        if (TextUtils.isEmpty(showType)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(showType);

            if (jsonObject.has("capp")) {
                return jsonObject.optInt("capp") == 1;
            }
        } catch (Throwable e) {
        }
        return false;
    }


    /**
     * 填充群聊消息
     */
    private MsgEntity commonBuild(Header header, Map<String, ?> body) {
        MsgEntity msgEntity = new MsgEntity();
        String contactId = (String) body.get("userId");
        String to = getCustomerUserId(header.getTo());
        // A message whose userId is the current user is one this user sent from another session.
        // It is stored as read, outgoing (direct 0) and status 3. A null userId falls to the
        // incoming branch.
        if (getUserId().equals(contactId)) {
            msgEntity.setReadState(1);
            msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_SEND);
            msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
            if (TextUtils.isEmpty(header.getTappCode())) {
                msgEntity.setAppCode(YunXinConfig.getInstance().getAppCode());
            } else {
                msgEntity.setAppCode(header.getTappCode());
            }

        } else {

            Boolean readed = (Boolean) getValue(body, "readed");
            // A missing "readed" flag counts as unread.
            msgEntity.setReadState((readed == null ? false : readed) ? 1 : 0);
            msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
            msgEntity.setAppCode(header.getFappCode());

        }
        msgEntity.setFrom(contactId);
        msgEntity.setTo(to);
        msgEntity.setCompanyId((String) body.get("companyId"));
        msgEntity.setGroupId((String) body.get("groupId"));
        msgEntity.setMsgId((String) body.get("msgID"));
        msgEntity.setChatType((String) body.get("chatType"));
        msgEntity.setDeviceType((String) body.get("deviceType"));
        msgEntity.setMsgTime(DataUtils.getMessageTime(header.getDate()));
        msgEntity.setAtTo((String) body.get("atUsers"));
        //消息版本
        msgEntity.setMsgVersion(StringUtils.parseLongValue((String) getValue(body, "msgSeq")));
        msgEntity.setMsgType((String) body.get("msgType"));
        return msgEntity;
    }

    /**
     * 做预处理
     */
    private void prepareBuilding(Map<String, ?> body) {
        String endMsg = (String) getValue(body, "isEndMsg");
        String msgVersion = (String) getValue(body, "msgVersion");
        SuningLog.i(TAG, "_fun#response: isEndMsg = " + endMsg + ",msgVersion = " + msgVersion
                + ",chatType = " + (String) getValue(body, "chatType")
                + ",chatID = " + (String) getValue(body, "chatID"));

        //更新群聊用户版本
        if (!TextUtils.isEmpty(msgVersion)) {
            YXGroupChatDataBaseManager.updateUserGroupMsgVersion(context, msgVersion);
        }


    }


}
