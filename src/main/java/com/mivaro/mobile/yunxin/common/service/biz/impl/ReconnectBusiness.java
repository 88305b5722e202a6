/*
 * Turns any incoming packet of this type into a reconnect notice broadcast through EventNotifier,
 * while the response side only logs.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

public class ReconnectBusiness extends AbstractBusiness {
    private static final String TAG = "ReconnectBusiness";

    public ReconnectBusiness(Context context) {
        super(context);
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        // 通知重连
        SuningLog.i(TAG, "_fun#request:recive reconnect biztype");
        // The packet is never inspected, so even a null packet triggers the reconnect, and the
        // fixed reason text is sent with the ConnectAction.ACTION_CONN_RECONNECT action.
        EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_RECONNECT, "0016 notice reconnection");
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        SuningLog.i(TAG, "_fun#response:recive reconnect biztype");
    }

    @Override
    public String getBizType() {
        return "0016";
    }
}
