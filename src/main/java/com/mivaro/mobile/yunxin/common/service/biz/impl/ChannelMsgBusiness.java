/*
 * Handles "0079" packets by forwarding the body's content value to the event bus as a
 * YXChannelEvent of type 0. Requests and responses take the same doChannelMsgBusiness path, which
 * logs a warning and stops on a null packet or body, and posts nothing when content is absent.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.event.EventBus;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.service.ebuy.service.base.event.YXChannelEvent;

import java.util.Map;

/**
 * 接收全链路消息业务的实现类
 */
public class ChannelMsgBusiness extends AbstractBusiness {
	private static final String TAG = "ChannelMsgBusiness";

	public ChannelMsgBusiness(Context context) {
		super(context);
	}

	@Override
	protected void request(Packet<Map<String, ?>> packet) {
		doChannelMsgBusiness(packet);
	}

	@Override
	protected void response(Packet<Map<String, ?>> packet) {
		doChannelMsgBusiness(packet);
	}

	/**
	 * The content object is posted as it is, without parsing, so subscribers receive whatever map
	 * or value the packet body held.
	 */
	private void doChannelMsgBusiness(Packet<Map<String, ?>> packet) {
		if (packet == null) {
			SuningLog.w(TAG, "_fun#request: packet is null!");
			return;
		}
		Map<String, ?> body = packet.getBody();
		if (body == null) {
			SuningLog.w(TAG, "_fun#request: body is null!");
			return;
		}
		Object content = body.get("content");
		SuningLog.i(TAG, "_fun#request: channel content = " + content);
		if (content != null) {
			EventBus.getDefault().post(new YXChannelEvent(0, content));
		}
	}

	@Override
	public String getBizType() {
		return "0079";
	}


}
