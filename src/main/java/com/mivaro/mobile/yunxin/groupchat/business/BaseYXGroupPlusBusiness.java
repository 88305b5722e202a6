/*
 * Shared helpers for group chat handlers: resolving the current user id, reading typed values from
 * packet bodies, and confirming a message version back to the server. A Handler on the looper of
 * the constructing thread builds group notifications when it receives
 * MSG_NOTIFY_GROUP_UNREAD_COUNT carrying a MsgEntity. Before querying unread notice messages, it
 * checks the group's mute state and any @ mention.
 */
package com.mivaro.mobile.yunxin.groupchat.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.body.ConfirmMsgVersionBody;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BaseYXGroupPlusBusiness {
    private static final String TAG = "BaseYXGroupPlusBusiness";

    protected Context context;
    protected YXUserService userService;

    /**
     * Message code for the handler, where msg.obj must be the MsgEntity that triggered the unread
     * update.
     */
    public static final int MSG_NOTIFY_GROUP_UNREAD_COUNT = 1003;

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                ///通知群未读消息数
                case MSG_NOTIFY_GROUP_UNREAD_COUNT:
                    MsgEntity messageEntity = (MsgEntity) msg.obj;
                    if (messageEntity == null)
                        return;
                    boolean atBySelf = false;
                    ///@我的消息
                    if ("123".equals(messageEntity.getMsgType())) {
                        String atTo = messageEntity.getAtTo();
                        // This is a plain substring test, so the user id appearing anywhere in
                        // atTo counts as a mention of this user.
                        if (!TextUtils.isEmpty(atTo) && atTo.contains(getUserId())) {
                            atBySelf = true;
                        }
                    }
                    String groupId = messageEntity.getGroupId();
                    boolean isVICPUser = "400".equals(messageEntity.getMsgType());
                    /// 未屏蔽该群且不是400类型的消息，或@我的消息，才构建群通知
                    if ((YXGroupChatDataBaseManager.queryGroupMuteState(context, groupId) == 0 && !isVICPUser) || atBySelf) {
                        List<NoticeMsgEntity> noticeMsgEntityList = DataBaseManager.queryGroupNoticeUnReadMsg(context, groupId);
                        // Nothing is posted when there are no unread notice messages.
                        if (null != noticeMsgEntityList && !noticeMsgEntityList.isEmpty()) {
                            NoticeUtil.notifyicationGroupMessage(context, noticeMsgEntityList, groupId);
                        }
                    }
                    break;

            }

        }
    };

    public BaseYXGroupPlusBusiness(Context context, YXUserService userService) {
        this.context = context;
        this.userService = userService;
    }

    /**
     * 去掉用户id中 @ 及其后面的部分
     */
    protected String getCustomerUserId(String originUserId) {
        // For example, "1234@x" gives "1234". A string that starts with "@" or contains none is
        // returned unchanged, because the id is cut only when the index is above 0.
        if (TextUtils.isEmpty(originUserId)) {
            return originUserId;
        }
        int index = originUserId.indexOf("@");
        if (index > 0) {
            return originUserId.substring(0, index);
        }
        return originUserId;
    }

    /**
     * Returns null for a null body or a missing key. The cast is unchecked, so a value of another
     * type fails only where the caller uses it as T.
     */
    protected <T> T getValue(Map<String, ?> body, String key) {
        T t = null;
        boolean isHave = null != body && body.containsKey(key);
        if (!isHave) {
            return t;
        }
        t = (T) body.get(key);
        return t;
    }

    /**
     * Prefers custNum from the running chat service's user info, then the "user_id" stored in the
     * "yunxin_info" preferences. It returns an empty string when neither gives a value.
     */
    protected String getUserId() {
        //全局信息
        String custNum = "";
        if (null != YXBaseChatService.getInstance()) {
            YXUserInfo userInfo = YXBaseChatService.getInstance().getUserInfo();
            custNum = null == userInfo ? "" : userInfo.custNum;
        }
        //偏好设置
        if (TextUtils.isEmpty(custNum)) {
            SharedPreferences sharedPreferences;
            sharedPreferences = getPreferences("yunxin_info");
            custNum = null == sharedPreferences ? "" : sharedPreferences.getString("user_id", "");
        }
        return custNum;
    }

    /**
     * Returns null when no context was given, and getUserId then treats that as no stored id.
     */
    public SharedPreferences getPreferences(String pref) {
        if (null != context) {
            return context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    protected YXUserInfo getUserInfo() {
        //全局信息
        YXUserInfo userInfo = null;
        if (null != YXBaseChatService.getInstance()) {
            userInfo = YXBaseChatService.getInstance().getUserInfo();
        }
        return userInfo;
    }

    /**
     * 向服务端确认消息版本
     */
    protected void sendConfirmMsgVersion(String msgVersion, String chatType, String chatId, String consume) {
        SuningLog.i(TAG, "_fun#sendConfirmMsgVersion:" + "msgVersion = " + msgVersion + ",chatType = " + chatType + ",chatId = " + chatId + ",consume = " + consume);
        // Without a user id the header has no sender, so nothing is sent.
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            SuningLog.w(TAG, "_fun#sendConfirmMsgVersion:user id is null!");
            return;
        }

        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0031");
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        header.setFrom(userId);
        header.setPriority("third");
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));

        ConfirmMsgVersionBody body = new ConfirmMsgVersionBody();
        // The body reuses the header's random id as its message id, which ties the two together.
        body.setMsgID(header.getId());
        body.setChatID(chatId);
        body.setMsgVersion(msgVersion);
        body.setChatType(chatType);
        body.setConsumMsg(consume);

        ChatManager.getInstance().sendPacket(new Packet(header, body), null);
    }

}
