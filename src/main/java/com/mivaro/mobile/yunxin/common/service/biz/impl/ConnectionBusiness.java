/*
 * Handles "0006" connection responses. It first records the clock offset between device and server
 * from the packet header, then maps the body's retCode to a connection event for EventNotifier
 * listeners. "10001" reports success, "403" no permission, "2002" an invalid refresh token, and
 * "2001" runs a customer identity refresh before reporting failure. "10004" is only logged to
 * statistics, and any other code reports failure and is logged as well.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SessionInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.logical.CustomerIdentityRefreshProcessor;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Map;

/**
 * 连接业务的实现类
 *
 */
public class ConnectionBusiness extends AbstractBusiness {
	private static final String TAG = "ConnectionBusiness";

	public ConnectionBusiness(Context context) {
		super(context);
	}

	@Override
	protected void response(Packet<Map<String, ?>> packet) {
		if (packet == null) {
			SuningLog.w(TAG, "_fun#response: packet is null!");
			return;
		}
		Header header = packet.getHead();
		if (header != null) {
			long time = DataUtils.getMessageTime(header.getDate());
			if (time > 0) {
				// Offset is local time minus server time in milliseconds; for example, local
				// 1000500 and header time 1000000 give 500. It is set before the body check, so it
				// is updated even when the body is null.
				YunxinChatConfig.yxTimeStep = System.currentTimeMillis() - time;
				SuningLog.w(TAG, "_fun#response: setYxTimeStep = " + YunxinChatConfig.yxTimeStep);
			}
		}
		Map<String, ?> body = packet.getBody();
		if (body == null) {
			SuningLog.w(TAG, "_fun#response: body is null!");
			return;
		}
		// Declared final so the anonymous refresh listener below can include it in its event text.
		final String resultCode = (String)body.get("retCode");
		if ("10001".equals(resultCode)) {
			SuningLog.i(TAG, "_fun#response: connection success");
			EventNotifier.getInstance().notifyEvent(
					ConnectAction.ACTION_CONN_SUCCESS, resultCode + " success");
		} else if ("10004".equals(resultCode)) {
			// This branch returns without any EventNotifier call, so listeners get no connection
			// event for "10004".
			SuningLog.i(TAG, "_fun#response: " + "10004");
			LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
					"云信连接", "", LogStatisticsUtils.getLogCode(
							"appsocket", "2100061"),
					"响应状态码错误 code = " + resultCode);
			return;
		} else if ("403".equals(resultCode)) {
			SuningLog.i(TAG, "_fun#response: " + "403");
			EventNotifier.getInstance().notifyEvent(
					ConnectAction.ACTION_CONN_NO_PERMISSION, resultCode + " no permission");
		} else if ("2001".equals(resultCode)) {
			SuningLog.i(TAG, "_fun#response: " + "2001");
			// The refresh token comes from the yunxin_info preferences and is an empty string when
			// it is not stored.
			SharedPreferences sp = context.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
			String refreshToken = "";
			if (sp != null) {
				refreshToken = sp.getString("refresh_token", "");
			}
			// Both callbacks end by reporting ACTION_CONN_FAILED; onSuccess first saves the new
			// session info, and onFailed first clears the stored session.
			new CustomerIdentityRefreshProcessor(context, new CustomerIdentityRefreshProcessor.OnCustomerIdentityRefreshListener() {
				@Override
				public void onSuccess(SessionInfoEntity sessionInfoEntity) {
					// A null session or null context means onSuccess saves nothing and sends no
					// event.
					if(sessionInfoEntity != null && context != null) {
                        ConnectionManager.getInstance().saveSessionInfo(sessionInfoEntity);
						EventNotifier.getInstance().notifyEvent(
								ConnectAction.ACTION_CONN_FAILED, resultCode + " error ");
					}
				}

				@Override
				public void onFailed(int code) {
					ConnectionManager.getInstance().clearSessionInfo();
					EventNotifier.getInstance().notifyEvent(
							ConnectAction.ACTION_CONN_FAILED, resultCode + " error ");
				}
			}).post(YXUserService.getInstance().getUserId(), refreshToken);
		} else if ("2002".equals(resultCode)) {
			SuningLog.i(TAG, "_fun#response: " + "2002");
			EventNotifier.getInstance().notifyEvent(
					ConnectAction.ACTION_CONN_REFRESH_TOKEN_INVALID, resultCode + " error ");
		} else {
			// The default branch covers unlisted codes, including a null retCode, and both
			// notifies failure and records the statistics entry.
			SuningLog.w(TAG, "_fun#response: connection failed resultCode = " + resultCode);
			EventNotifier.getInstance().notifyEvent(
					ConnectAction.ACTION_CONN_FAILED, resultCode + " error ");
			LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
					"云信连接", "", LogStatisticsUtils.getLogCode(
							"appsocket", "2100061"),
					"响应状态码错误 code = " + resultCode);
		}
	}

	@Override
	public String getBizType() {
		return "0006";
	}
}
