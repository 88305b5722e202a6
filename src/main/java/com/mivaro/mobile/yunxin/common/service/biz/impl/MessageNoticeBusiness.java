/*
 * Handles a server notice packet and, when its "msgNotice" value is "1", answers by sending a pull
 * request for offline messages. pullMessage reads the locally stored message version and stamps a
 * new header with the current user as sender and a fresh id. It puts the same user and version in
 * a PullMsgBody, which the shared chat manager sends.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.body.PullMsgBody;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 消息通知
 *
 */
public class MessageNoticeBusiness extends AbstractBusiness {

    private static final String TAG = "MessageNoticeBusiness";

    public MessageNoticeBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0005";
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        if (packet == null) {
            SuningLog.w(TAG, "_fun#request: packet is null!");
            return;
        }

        Map<String, ?> body = packet.getBody();
        if (body == null) {
            SuningLog.w(TAG, "_fun#request: body is null!");
            return;
        }

        // The cast throws ClassCastException if the value is not a String; a missing key gives
        // null, which matches no code, so nothing is sent.
        String msgNoticeCode = (String) body.get("msgNotice");
        SuningLog.i(TAG, "_fun#request: msg notice code = " + msgNoticeCode);

        // 1:拉取消息
        if ("1".equals(msgNoticeCode)) {
            pullMessage();
        }
    }

    /**
     * 拉取离线消息
     */
    public void pullMessage() {
        String oldMsgVersion = DataBaseManager.queryUserMsgVersion(context);
        // The raw string goes into the body unchanged; the parsed number only picks the sync mode
        // below.
        long msgVersion = StringUtils.parseLongValue(oldMsgVersion);
        SuningLog.i(TAG, "_fun#pullMessage:msgVersion = "+oldMsgVersion+",version = "+msgVersion);
        String to = getUserId();

        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0002");
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        // The current user id serves as the sender here and as the recipient in the body.
        header.setFrom(to);
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));

        PullMsgBody body = new PullMsgBody();
        body.setTo(to);
        body.setMsgVersion(oldMsgVersion);
        String syncmsg = "1";
        // A stored version that parses to 0, e.g. "0", switches the request from syncMsg "1" to
        // "2"; any other value, e.g. "1024", keeps "1".
        if (msgVersion == 0) {
            syncmsg = "2";
        }
        body.setSyncMsg(syncmsg);
        SuningLog.i(TAG, "_fun#pullMessage:body = "+body);
        Packet<PullMsgBody> packet = new Packet<PullMsgBody>(header, body);
        ChatManager.getInstance().sendPacket(packet, null);
    }
}
