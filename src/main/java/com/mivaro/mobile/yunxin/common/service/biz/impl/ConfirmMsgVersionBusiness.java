/*
 * Handles "0031" responses that confirm the latest message version and saves that version to the
 * local user info through DataBaseManager when the result code and chat type match. Null packets
 * or bodies are logged and ignored.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/**
 * 确认最新的消息版本号
 *
 */
public class ConfirmMsgVersionBusiness extends AbstractBusiness {
	private static final String TAG = "ConfirmMsgVersionBusiness";

	public ConfirmMsgVersionBusiness(Context context) {
		super(context);
	}

	@Override
	protected void response(Packet<Map<String, ?>> packet) {
		if (packet == null) {
			SuningLog.w(TAG, "_fun#response: packet is null!");
			return;
		}
		Map<String, ?> body = packet.getBody();
		if (body == null) {
			SuningLog.w(TAG, "_fun#response: body is null!");
			return;
		}
		// All four fields are cast to String, so a non-string value in any of them throws here.
		String retCode = (String) getValue(body, "retCode");
		String chatType = (String) getValue(body, "chatType");
		String msgVersion = (String) getValue(body, "msgVersion");
		String chatID = (String) getValue(body, "chatID");
		SuningLog.i(TAG, "_fun#response: retCode = " + retCode
				+ ",chatType = " + chatType + ",msgVersion = " + msgVersion
				+ ",chatID = " + chatID);
		// The save happens only when retCode is "10002" and chatType is "1" or "3"; for example,
		// chatType "2" or retCode "10001" leaves the stored version unchanged.
		if ("10002".equals(retCode)
				&& !"2".equals(chatType)
				&& ("1".equals(chatType)
				|| "3".equals(chatType))) {
			DataBaseManager.updateUserInfoMsgVersion(context, msgVersion);
		}
	}

	@Override
	public String getBizType() {
		return "0031";
	}

}
