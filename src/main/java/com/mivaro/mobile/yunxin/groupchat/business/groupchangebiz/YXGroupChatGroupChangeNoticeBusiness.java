/*
 * Sends the request that asks the server for group changes since the stored message version. The
 * request hook calls handlePacket, and handlePacket calls the static sendPullGroupChangeMsg, which
 * needs only a Context and so can also be called without an instance. That method reads the user's
 * message version, parses it to a long, and builds a header with biz "0407" and a body with
 * chatType "2" and that sequence. It then sends the packet through ChatManager. getBizType returns
 * "0405", not the "0407" placed in the outgoing header.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.bizhelper.YXGroupChatPullGroupChangeBody;

import java.util.Map;
import java.util.UUID;

/**
 * 拉取群组列表（通知）业务类
 */
public class YXGroupChatGroupChangeNoticeBusiness extends BaseYXGroupBusiness {

    private static final String TAG = "YXGroupChatGroupChangeNoticeBusiness";

    public YXGroupChatGroupChangeNoticeBusiness(Context context) {
        super(context);
    }

    @Override
    protected void request(Map<String, ?> body) {
        handlePacket(body);
    }

    /**
     * The map argument is never read, so every call sends the same kind of pull request.
     */
    public void handlePacket(Map<String, ?> headers) {
        sendPullGroupChangeMsg(context);
    }
    public static void sendPullGroupChangeMsg(Context context) {
        // The body carries the version after parseLongValue, not the raw stored string.
        String msgVersion = YXGroupChatDataBaseManager.queryUserMsgVersion(context);
        long version = StringUtils.parseLongValue(msgVersion);
        SuningLog.i(TAG, "_fun#pullMessage:msgVersion = " + msgVersion + ",version = " + version);
        // The user id comes from DataBaseManager.getLoginId, not from the base class's getUserId.
        String userId = DataBaseManager.getLoginId(context);
        // This single UUID is both the header id and the body msgID.
        String msgUUID = UUID.randomUUID().toString();
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0407");
        header.setId(msgUUID);
        header.setType("1");
        header.setFrom(userId);
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        header.setFappCode(YunXinConfig.getInstance().getAppCode());
        header.setTappCode(YunXinConfig.getInstance().getAppCode());

        YXGroupChatPullGroupChangeBody body = new YXGroupChatPullGroupChangeBody();
        body.setMsgID(msgUUID);
        body.setChatType("2");//1表示单聊，2表示群聊
        body.setUserId(userId);
        body.setUserAppCode(YunXinConfig.getInstance().getAppCode());
        body.setMsgSeq(""+version);
        body.setTime(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        SuningLog.i(TAG, "_fun#pullMessage:body = " + body);
        Packet packet = new Packet(header, body);
        // No callback is passed, so any reply arrives through whatever handles biz "0407".
        ChatManager.getInstance().sendPacket(packet, null);
    }
    @Override
    public String getBizType() {
        return "0405";
    }
}
