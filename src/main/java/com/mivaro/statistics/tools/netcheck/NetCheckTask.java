/*
 * Runs one network diagnosis for a host and hands the filled result back to the code that recorded
 * the failure. run first resolves the host through DnsLookup, which also collects A-record
 * addresses. If none were collected, it falls back to the system resolver. Only when at least one
 * address is known does it run traceroute over all of them and ping the host name. The DNS,
 * traceroute and ping texts are stored on the shared CheckEntry, and the entry's concrete type
 * decides where it is synced. Any exception during probing is swallowed, so the sync step still
 * runs with whatever fields were already set.
 */
package com.mivaro.statistics.tools.netcheck;

import android.content.Context;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.WebViewErrorData;
import com.mivaro.statistics.beans.CheckEntry;
import com.mivaro.statistics.beans.ExceptionRecord;
import com.mivaro.statistics.beans.SocketExceptionRecord;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.SocketInstrumentation;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.StatisticsLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DNS，Ping，Traceroute探测任务类
 */
public final class NetCheckTask implements Runnable {
	private Context context;
	private CheckEntry info;
	private String host;
	private String taskId;
	
	public NetCheckTask(Context context, CheckEntry info, String host) {
		this.context = context;
		this.host = host;
		this.info = info;
	}
	
	public final void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	@Override
	public final void run() {
		try {
			long startTime = StatisticsUtils.getSystemTime();
			List<java.net.InetAddress> inetAdressArray = new ArrayList<java.net.InetAddress>();
			
			// lookupAll appends A-record addresses into inetAdressArray as a side effect, and that
			// list drives the choice below.
			String dnsValue = DnsLookup.getInstance().lookupAll(host, inetAdressArray);
			info.setDnsValue(dnsValue);
			
			// Starts empty so that a failed getAllByName leaves a zero-length array, and then both
			// traceroute and ping are skipped.
			InetAddress[] inetAddress = new InetAddress[0];
			if (inetAdressArray.size() > 0) {
				inetAddress = inetAdressArray
						.toArray(new InetAddress[inetAdressArray.size()]);
			} else {
				try {
					inetAddress = InetAddress.getAllByName(host);
				} catch (UnknownHostException e) {
					StatisticsLog.logErrorMessage("netcheck reslove hostName, " + e.getMessage());
				}
			}
			if (inetAddress != null && inetAddress.length > 0) {
				// Traceroute
				String tracerouteVlaue = TracerouteTool.getInstance().traceroute(context,
						inetAddress);
				info.setTracerouteValue(tracerouteVlaue.trim());
				// ping
				String value = PingTool.getInstance().ping(host);
				info.setPingValue(value.trim());
			}
			
			StatisticsLog.logDebugMessage("net check task spend time: "
					+ (StatisticsUtils.getSystemTime() - startTime) + "ms" + ", id: " + taskId);
			StatisticsLog.logDebugMessage("\nDnsValue ===>>" + info.getDnsValue());
			StatisticsLog.logDebugMessage("\nTracerouteValue===>>" + info.getTracerouteValue());
			StatisticsLog.logDebugMessage("\nPingValue===>>" + info.getPingValue());
		} catch (Exception e) {
		}
		
		// Runs after the try block even when probing threw. The instanceof checks are tested in
		// order, so an entry matching an earlier one never reaches a later branch. An entry of any
		// other type is not synced.
		if (info instanceof HttpInformationEntry) {
			SNInstrumentation.SyncHttpList((HttpInformationEntry) info);
		} else if (info instanceof SocketExceptionRecord) {
			SocketInstrumentation.syncList((SocketExceptionRecord) info);
		} else if (info instanceof ExceptionRecord) {
			Map<String, String> map = new HashMap<String, String>();
			ExceptionRecord record = ((ExceptionRecord) info);
			// For plain exception records, the probe results are sent as custom data keyed by the
			// request address, with the URL and exception code alongside.
			final String requestAddr = record.getRequestAddr();
			map.put("url", record.getRequestHostUrl());
			map.put("ping", record.getPingValue());
			map.put("dns", record.getDnsValue());
			map.put("tracert", record.getTracerouteValue());
			map.put("code", record.getExceptionCode());
			CloudytraceStatisticsProcessor
					.setCustomData("info", requestAddr, map,
							true);
		}else if (info instanceof WebViewErrorData) {
			SNInstrumentation.SyncWebViewErrorList((WebViewErrorData) info);
		}
	}
	
}
