/*
 * Base for the message businesses that a packet router drives through doBusiness. The header's
 * type string picks the path: "1" goes to request and "2" goes to response. A response first
 * cancels send tracking for its message id. Subclasses override the two empty hooks. They use the
 * helpers here to read typed body values, strip an "@" suffix from ids, and find the current user
 * id, first from the chat service and then from the "yunxin_info" preferences.
 * sendConfirmMsgVersion builds a confirmation packet carrying a message version and hands it to
 * ChatManager.
 */
package com.mivaro.mobile.yunxin.common.service.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.body.ConfirmMsgVersionBody;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.GroupSendMessageMonitor;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 抽象的业务基类 根据业务的不同派生不同的子类 限定请求与响应
 *
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractBusiness implements IBusiness {
    private static final String TAG = "AbstractBusiness";
    /**
     * May be null; getPreferences then returns null and getUserId falls back to "".
     */
    protected Context context;

    public AbstractBusiness(Context context) {
        this.context = context;
    }

    /**
     * 获取SharedPreferences
     */
    public SharedPreferences getPreferences(String keyName) {
        // A missing context gives null rather than an exception, and getUserId treats that as
        // having no stored id.
        if (context != null) {
            return context.getSharedPreferences(keyName,
                    Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * 负责回话的生命周期调用
     */
    @Override
    public void doBusiness(Packet<Map<String, ?>> packet) {
        // The packet and its header are dereferenced without checks, so both must be non-null when
        // the router calls this.
        String bizType = packet.getHead().getType();
        String msgId = packet.getHead().getId();
        if (StringUtils.strEquals("1", bizType)) {
            request(packet);
        } else if (StringUtils.strEquals("2", bizType)) {
            // A type "2" packet answers msgId, so both the single and the group send monitors stop
            // tracking that id before the subclass sees the reply.
            SendMessageMonitor.getInstance().cancelTrack(msgId);
            GroupSendMessageMonitor.getInstance().cancelTrack(msgId);
            response(packet);
        } else {
            SuningLog.w(TAG, "_fun#doBusiness:Invalid biztype");
        }
    }

    /**
     * 获取本地用户id（去掉"@"之后的部分）
     */
    protected String getCustomerUserId(String id) {
        String originUserId = id;
        if (TextUtils.isEmpty(originUserId)) {
            return originUserId;
        } else {
            // Example: "12345@app" gives "12345". An "@" at index 0, or no "@" at all, leaves the
            // id unchanged, and null or empty is returned as is.
            int index = originUserId.indexOf("@");
            if (index > 0) {
                return originUserId.substring(0, index);
            }
        }

        return originUserId;
    }

    /**
     * 根据key从map中取值
     */
    @SuppressWarnings("unchecked")
    protected <T> T getValue(Map<String, ?> map, String key) {
        // A null map and a missing key both give null. The unchecked cast means a wrong T only
        // fails where the caller uses the value.
        T value = null;
        if (map != null && map.containsKey(key)) {
            value = (T) map.get(key);
        }
        return value;
    }

    /**
     * 根据缓存，获取用户id
     */
    protected String getUserId() {
        // The in-memory user info's custNum wins, and the "user_id" preference is read only when
        // that is empty. Every fallback ends in "", so callers such as commonBuild can call equals
        // on the result.
        String id = "";
        if (YXBaseChatService.getInstance() != null) {
            YXUserInfo userInfo = YXBaseChatService.getInstance().getUserInfo();
            if (userInfo == null) {
                id = "";
            } else {
                id = userInfo.custNum;
            }
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = getPreferences("yunxin_info");
            if (preferences == null) {
                id = "";
            } else {
                id = preferences.getString("user_id", "");
            }
        }
        return id;
    }

    /**
     * 云信服务获取用户信息，
     */
    protected YXUserInfo getUserInfo() {
        if (YXBaseChatService.getInstance() != null) {
            return YXBaseChatService.getInstance().getUserInfo();
        }
        return null;
    }


    /**
     * Both hooks do nothing by default, so a subclass overrides only the direction it handles and
     * the other type is silently dropped.
     */
    protected void request(Packet<Map<String, ?>> packet) {}

    protected void response(Packet<Map<String, ?>> packet) {}

    protected void sendConfirmMsgVersion(String msgVersion, String chatType,
                                         String chatId, String consumMsg) {
        SuningLog.i(TAG, "_fun#sendConfirmMsgVersion:msgVersion = " + msgVersion
                + ",chatType = " + chatType + ",chatId = " + chatId
                + ",consume = " + consumMsg);
        // Without a user id the packet would have no sender, so nothing is sent.
        String userId = getUserId();
        if (TextUtils.isEmpty(userId)) {
            SuningLog.w(TAG, "_fun#sendConfirmMsgVersion:user id is null!");
            return;
        }

        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0031");
        // This one UUID is both the header id and the body's msgID, which is read back through
        // header.getId() below.
        header.setId(UUID.randomUUID().toString());
        // Type "1" marks the packet as a request, the same value doBusiness routes to request for
        // incoming packets.
        header.setType("1");
        header.setFrom(userId);
        header.setPriority("third");
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        ConfirmMsgVersionBody body = new ConfirmMsgVersionBody();
        body.setMsgID(header.getId());
        body.setChatID(chatId);
        body.setMsgVersion(msgVersion);
        body.setChatType(chatType);
        body.setConsumMsg(consumMsg);

        Packet<ConfirmMsgVersionBody> packet = new Packet<>(header, body);
        ChatManager.getInstance().sendPacket(packet, null);
    }
}
