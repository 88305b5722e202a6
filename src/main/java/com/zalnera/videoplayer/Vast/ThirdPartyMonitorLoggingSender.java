/*
 * Sends third-party monitoring requests on background threads and, when a request still fails
 * after its retries, reports the failure through a copy of a shared ad error log. sendMonitorUrls
 * splits a '|'-separated string and starts one thread per URL, skipping each URL for which
 * MonitorChecker.shouldSendMonitor returns true. Each thread's run splits its own URL again and
 * calls requestMonitorUrl for each part.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.videoplayer.model.BaseLocalModel;
import com.zalnera.videoplayer.utils.HttpUtil;
import com.zalnera.videoplayer.utils.LogUtil;

import java.util.regex.Pattern;

public class ThirdPartyMonitorLoggingSender extends Thread {

	private final String monitorUrl;
	private final Context context;
	private BaseBipLog bipLog;
	/**
	 * Matches URLs with the jump-monitor prefix that carry act=1000 as a query parameter, such as
	 * a trailing ?a=2&act=1000; failures on these URLs are logged with a count of 1.
	 */
	private Pattern jpMonitorPattern = Pattern.compile("^http://jp\\.as\\.example.*[?&]act=1000.*");

	public ThirdPartyMonitorLoggingSender(String monitorUrl, Context context,  BaseBipLog bipLog) {
		this.monitorUrl = monitorUrl;
		this.context = context;
		this.bipLog = bipLog;
	}

	public static void sendMonitorUrls(Context context, BaseBipLog bipLog, String monitorUrlsStr, String vuid, boolean pauseStatus) {
		if(TextUtils.isEmpty(monitorUrlsStr)) {
			return;
		}
		String[] monitorUrls = ThirdPartyMonitorSender.splitMonitorUrls(monitorUrlsStr);
		for(String monitorUrl : monitorUrls) {
			if(MonitorChecker.shouldSendMonitor(context, monitorUrl, vuid, pauseStatus)) {
				continue;
			}
			ThirdPartyMonitorLoggingSender sender = new ThirdPartyMonitorLoggingSender(monitorUrl, context, bipLog);
			sender.start();
		}
	}

	public static String[] splitMonitorUrls(final String monitorUrlsStr) {
		// Returns null for an empty string, so callers check for emptiness first; "a|b" yields two
		// URLs.
		return TextUtils.isEmpty(monitorUrlsStr) ? null : monitorUrlsStr.split("\\|");
	}

	public void requestMonitorUrl(final String monitorUrl) {
		try {
			BaseLocalModel baseLocal = null;
			// Makes up to three attempts: any 2xx code stops the retries, while a null result or
			// any other code is logged and tried again.
			for(int retry = 0; retry < 3; retry++) {
				baseLocal = HttpUtil.sendAdRequest(context, monitorUrl, true);
				if(baseLocal != null && baseLocal.getErrorCode() < 300 && baseLocal.getErrorCode() >= 200) {
					break;
				} else {
					LogUtil.logError("SendMonitorRequest2 httpGetForAD failed: retry=" + retry + ", url=" + monitorUrl);
				}
			}

			if (baseLocal == null || baseLocal.getErrorCode() >= 300 || baseLocal.getErrorCode() < 200) {
				if (bipLog != null) {
					try {
						// Works on a clone so that the bipLog shared by every sender thread stays
						// unchanged; the response code stays empty when no response arrived.
						AdErrorLog adLog = (AdErrorLog)bipLog.clone();
						boolean isJumpMonitor = monitorUrl != null && monitorUrl.startsWith("http://jp.as.example");
						if (isJumpMonitor) {
							adLog.setErrorType(AdErrorEnum.REQ_JP_FAIL.val());
							boolean isJpPVMonitor = monitorUrl != null && jpMonitorPattern.matcher(monitorUrl).matches();
							if (isJpPVMonitor) {
								adLog.setCnt(1);
							}
						} else {
							adLog.setErrorType(AdErrorEnum.REQ_THIRD_MONITOR_FAIL.val());
						}
						adLog.setReqUrl(monitorUrl);
						adLog.setRspCode(baseLocal == null ? "" : baseLocal.getErrorCode() + "");
						adLog.sendLog(context);
					} catch (CloneNotSupportedException e) {
						LogUtil.logError("adlog: clone ad log fails, message:" + e.getMessage());
					}
				}
			}
		} catch(Exception e) {
			LogUtil.debug("adlog: 发送第三方检测失败" + monitorUrl);
			LogUtil.logException(e.toString(), e);
		}
	}

	@Override
	public void run() {
		try {
			if(monitorUrl == null || monitorUrl.equals("")) {
				return;
			}

			String[] urls = splitMonitorUrls(monitorUrl);
			for (int i = 0; i < urls.length; i++) {
				LogUtil.debug("alexmorgan monitor:" + i + "---" + urls[i]);
				requestMonitorUrl(urls[i]);
			}
		} catch(Exception e) {
			LogUtil.logError("发送第三方检测失败:" + e);
		}
	}
}
