package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.body.UnRegisterDeviceBody;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.Map;
import java.util.UUID;

/**
 * This business only sends: request and response are empty, so a reply with this biz type is not
 * acted on here.
 */
public class UnRegisterDeviceBusiness extends AbstractBusiness {

    public UnRegisterDeviceBusiness(Context context) {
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
        return "0072";
    }

    /**
     * Tells the server to unregister this device for the current user; the same user id is both
     * sender and body identity.
     */
    public void unRegisterDevice(){
        String identity = getUserId();
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz(getBizType());
        // A new random id on each call keeps every unregister packet distinct.
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        header.setFrom(identity);
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));

        UnRegisterDeviceBody body = new UnRegisterDeviceBody();
        body.setIdentity(identity);
        Packet<UnRegisterDeviceBody> packet = new Packet<>(header, body);
        ChatManager.getInstance().sendPacket(packet,null);
    }
}
