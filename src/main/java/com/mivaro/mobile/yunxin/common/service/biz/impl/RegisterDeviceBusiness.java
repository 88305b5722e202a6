/*
 * Builds and sends a device registration packet. registerDevice fills a header with the app
 * version, a fresh UUID id, type "1", the current user id and a step-adjusted date. It puts the
 * push token into a body and passes the packet to ChatManager. Incoming requests and responses of
 * this type are ignored.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.body.RegisterDeviceBody;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.Map;
import java.util.UUID;

public class RegisterDeviceBusiness extends AbstractBusiness {
    public RegisterDeviceBusiness(Context context) {
        super(context);
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {

    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {

    }

    @Override
    public String getBizType() {
        return "0070";
    }

    public void registerDevice() {
        // The id from the base class is used both as the header sender and as the body identity.
        String custNo = getUserId();
        // 构建报文头
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0070");
        // A new random UUID on each call gives every registration packet a distinct id.
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        header.setFrom(custNo);
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));

        RegisterDeviceBody body = new RegisterDeviceBody();
        body.setIdentity(custNo);
        String token = YunXinConfig.getInstance().getPushToken();
        // Without a push token nothing is sent, and the header and body built above are discarded.
        if (TextUtils.isEmpty(token)){
            return;
        }
        // The token type chooses which type-specific body field receives the token: types 2, 3, 4,
        // 6 and 7 each have their own setter, and any other value falls through to setUmToken.
        switch (YunXinConfig.getInstance().getPushTokenType()){
            case 2:
                body.setMiToken(token);
                break;
            case 3:
                body.setHwToken(token);
                break;
            case 4:
                body.setMzToken(token);
                break;
            case 6:
                body.setOppoToken(token);
                break;
            case 7:
                body.setVivoToken(token);
                break;
            default:
                body.setUmToken(token);
                break;
        }

        // The token is also always written to the generic field, so the body carries it in two
        // fields.
        body.setToken(token);
        Packet<RegisterDeviceBody> packet = new Packet<>(header, body);
        ChatManager.getInstance().sendPacket(packet, null);
    }
}
