/*
 * Handles heartbeat packets both ways. An incoming heartbeat request is answered with a type "2"
 * packet that reuses the request's id. A heartbeat response marks the connection established,
 * records the clock offset from the server and stops send tracking for that id. sendHeart builds
 * header-only packets. Only sends of a type other than "2" get heartListener, which reports a
 * heartbeat timeout when error code 36865 comes back and stops tracking on any failure.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Status;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.Map;

/**
 * 心跳业务处理类。
 * 
 */
public class HeartBusiness extends AbstractBusiness {

    private static final String TAG = "HeartBusiness";

    public HeartBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0030";
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        SuningLog.i(TAG, "_fun#request:read a request heart message");
        // 应答心跳包
        String msgType = "2";
        // The reply reuses the incoming packet's id so it matches the request it answers.
        sendHeart(msgType, packet.getHead().getId());
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        SuningLog.i(TAG, "_fun#response:read a response heart message");
        // 收到心跳反馈，将连接状态设为established
        ConnectionManager.getInstance().setConnectionState(Status.ESTABLISHED, false);
        // 记录本地与服务器的时间差
        if (packet != null && packet.getHead() != null) {
            final long serverTime = DataUtils.getMessageTime(packet.getHead().getDate());
            if (serverTime > 0) {
                // The offset is local time minus server time. For example, local 10,000 ms against
                // server 9,400 ms gives yxTimeStep 600. It is recorded only when the header date
                // gives a positive time.
                long time = System.currentTimeMillis() - serverTime;
                YunxinChatConfig.yxTimeStep = time;
                SuningLog.w(TAG, "_fun#response: setYxTimeStep = " + time);
            }
            // This stops the monitor tracking the heartbeat that was sent with this id.
            SendMessageMonitor.getInstance().cancelTrack(packet.getHead().getId());
        }
    }

    /**
     * This listener handles results only for heartbeats sent as type other than "2". Success and
     * progress need no action.
     */
    private MessageOutListener heartListener = new MessageOutListener() {

        @Override
        public void onSuccessSync(String msgId) {
        }

        @Override
        public void onProgress(String msgId) {
        }

        @Override
        public void onFailed(String msgID, int errorCode) {
            SuningLog.w(TAG, "_class#MessageOutListener&onFailed:send heart failed errorCode = " + errorCode);
            // 36865：心跳发送超时
            if (errorCode == 36865) {
                SuningLog.w(TAG, "_fun#onFailed:send heart time out");
                EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_HEART_TIMEOUT,
                        "0030 heart timeout");
            }
            // Tracking stops on every failure, timeout or not.
            SendMessageMonitor.getInstance().cancelTrack(msgID);
        }
    };

    /**
     * The biz value "0030" is the same code getBizType returns. The packet has no body, and its
     * date is the current local time.
     */
    public void sendHeart(String msgType, String msgId) {
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setId(msgId);
        header.setType(msgType);
        header.setBiz("0030");
        String time = DataUtils.getMessageHeaderDate(System.currentTimeMillis());
        header.setDate(time);
        Packet packet = new Packet<>(header, null);
        // 应答类心跳不需要监听发送结果
        if ("2".equals(msgType)) {
            ChatManager.getInstance().sendPacket(packet, null);
        } else
            ChatManager.getInstance().sendPacket(packet, heartListener);
    }

}
