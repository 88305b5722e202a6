/*
 * Runs the same retrying monitor request and failure logging as the logging variant, with two more
 * entry points. sendMonitorUrls also replaces every [RMURL] placeholder with a URL-encoded
 * replaceUrl. sendMonitorUrlsWithoutLog starts threads without a bipLog, so their failures are
 * written only to the local log. Each thread runs on its own and no caller waits for it.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.videoplayer.model.BaseLocalModel;
import com.zalnera.videoplayer.utils.HttpUtil;
import com.zalnera.videoplayer.utils.LogUtil;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class ThirdPartyMonitorSender extends Thread {

	private String monitorUrl = null;
	private Context context = null;
	private BaseBipLog bipLog = null;
	private Pattern jpMonitorPattern = Pattern.compile("^http://jp\\.as\\.example.*[?&]act=1000.*");

	/**
	 * Without a bipLog, requestMonitorUrl skips the error report after its retries fail.
	 */
	public ThirdPartyMonitorSender(String monitorUrl, Context context) {
		this.monitorUrl = monitorUrl;
		this.context = context;
	}

	public ThirdPartyMonitorSender(String monitorUrl, Context context, BaseBipLog bipLog) {
		this.monitorUrl = monitorUrl;
		this.context = context;
		this.bipLog = bipLog;
	}

	public static void sendMonitorUrls(Context context, BaseBipLog bipLog, String monitorUrlsStr, String vuid, boolean pauseStatus, String replaceUrl) {
		if(TextUtils.isEmpty(monitorUrlsStr)) {
			return;
		}
		String[] monitorUrls = splitMonitorUrls(monitorUrlsStr);
		for(String monitorUrl : monitorUrls) {
			if(MonitorChecker.shouldSendMonitor(context, monitorUrl, vuid, pauseStatus)) {
				continue;
			}
			ThirdPartyMonitorSender sender;
			if(!TextUtils.isEmpty(monitorUrl) && !TextUtils.isEmpty(replaceUrl)) {
				// Every [RMURL] occurrence is replaced; with no replaceUrl the URL is sent
				// unchanged.
				String monitorUrlReplaced = monitorUrl.replace("[RMURL]", URLEncoder.encode(replaceUrl));
				sender = new ThirdPartyMonitorSender(monitorUrlReplaced, context, bipLog);
			} else {
				sender = new ThirdPartyMonitorSender(monitorUrl, context, bipLog);
			}
			sender.start();
		}
	}

	/**
	 * The click tracking in VastAdController uses this entry point, so nothing reaches an error
	 * log.
	 */
	public static void sendMonitorUrlsWithoutLog(Context context, String monitorUrlsStr, String vuid, boolean pauseStatus) {
		if(TextUtils.isEmpty(monitorUrlsStr)) {
			return;
		}
		String[] monitorUrls = splitMonitorUrls(monitorUrlsStr);
		for(String monitorUrl : monitorUrls) {
			if(MonitorChecker.shouldSendMonitor(context, monitorUrl, vuid, pauseStatus)) {
				continue;
			}
			ThirdPartyMonitorSender sender = new ThirdPartyMonitorSender(monitorUrl, context);
			sender.start();
		}
	}

	public static String[] splitMonitorUrls(final String monitorUrlsStr) {
		// Returns null on empty input and otherwise the '|'-separated parts; run calls this only
		// after rejecting null and empty values.
		return TextUtils.isEmpty(monitorUrlsStr) ? null : monitorUrlsStr.split("\\|");
	}

	public void requestMonitorUrl(final String monitorUrl) {
		try {
			BaseLocalModel baseLocal = null;
			// Stops at the first 2xx response; after three failures, baseLocal holds the last
			// result, which may be null.
			for(int retry = 0; retry < 3; retry++) {
				baseLocal = HttpUtil.sendAdRequest(context, monitorUrl, true);
				if(baseLocal != null && baseLocal.getErrorCode() < 300 && baseLocal.getErrorCode() >= 200) {
					break;
				} else {
					LogUtil.logError("SendMonitorRequest httpGetForAD failed: retry=" + retry + ", url=" + monitorUrl);
				}
			}

			if (baseLocal == null || baseLocal.getErrorCode() >= 300 || baseLocal.getErrorCode() < 200) {
				if (bipLog != null) {
					try {
						AdErrorLog adLog = (AdErrorLog)bipLog.clone();
						// URLs with the jump-monitor prefix get REQ_JP_FAIL, with cnt set to 1
						// when jpMonitorPattern also matches (act=1000 in the query); all other
						// URLs get REQ_THIRD_MONITOR_FAIL.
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
		} catch (Exception e) {
			// An exception ends only this URL, with no further retries; because the exception is
			// caught here, run still goes on to the remaining parts.
			LogUtil.logError("adlog: 发送第三方检测失败" + monitorUrl);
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
			// Each part is requested in turn on this thread, so a slow URL delays the ones after
			// it.
			for (int i = 0; i < urls.length; i++) {
				LogUtil.debug("alexmorgan monitor:" + i + "---" + urls[i]);
				requestMonitorUrl(urls[i]);
			}
		} catch(Exception e) {
			LogUtil.debug("发送第三方检测失败");
			LogUtil.logException(e.toString(), e);
		}
	}
}
