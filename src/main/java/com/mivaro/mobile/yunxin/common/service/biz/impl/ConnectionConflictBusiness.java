/*
 * Handles "0014" connection-conflict packets: an incoming request stops ReconnectAlarm's
 * reconnecting and then reports ACTION_CONN_CONFLICT, while a response is only logged.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.helper.ReconnectAlarm;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/**
 * 连接冲突的业务实现类
 *
 */
public class ConnectionConflictBusiness extends AbstractBusiness {
	private static final String TAG = "ConnectionConflictBusiness";

	public ConnectionConflictBusiness(Context context) {
		super(context);
	}

	@Override
	protected void request(Packet<Map<String, ?>> packet) {
		SuningLog.d(TAG, "_fun#request: conection conflict message,stop reconnect");
		// Stopped before the event is sent, so listeners receive the conflict after reconnection
		// has already been halted.
		ReconnectAlarm.getInstance().stopReconnect();
		EventNotifier.getInstance().notifyEvent(
				ConnectAction.ACTION_CONN_CONFLICT, "0014" +" conflict");
	}

	@Override
	protected void response(Packet<Map<String, ?>> packet) {
		SuningLog.d(TAG, "_fun#response: conection conflict message");
	}

	@Override
	public String getBizType() {
		return "0014";
	}
}
