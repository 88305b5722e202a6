/*
 * Sends one statistics record to a remote log server over HTTP. send() starts a new thread for
 * each call, and that thread runs a DacSendTask, which calls sendRequest. buildUrl has the record
 * refill its two parameter maps through buildString, turns them into entry arrays and lets
 * DataLogUrlBuilder form the URL. sendRequest then issues a GET and logs the response code.
 * Because the URL is built on the worker thread, fields changed on the record after send() returns
 * may or may not be included.
 */
package com.zalnera.videoplayer.statistics;

import android.content.Context;

import com.zalnera.dac.logclient.DataLogSource;
import com.zalnera.dac.logclient.DataLogUrlBuilder;
import com.zalnera.videoplayer.PPTVVideoViewManager;
import com.zalnera.videoplayer.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DacReporter {
	
	public PPTVVideoViewManager viewManager = null;
	
	private static long lastSendTime = 0;
	private static long lastSendCount = 0;

	private DacReporter() {}

	private DacReporter(PPTVVideoViewManager pptvVideoViewManager) {
		viewManager = pptvVideoViewManager;
	}

	public static DacReporter create(Context context, PPTVVideoViewManager pptvVideoViewManager) {
		context.getApplicationContext();
		return new DacReporter(pptvVideoViewManager);
	}

	/**
	 * Errors from building the URL, connecting or reading the response are caught and only logged,
	 * so the caller never learns that a send failed. getResponseCode() is the call that actually
	 * performs the request.
	 */
	static void sendRequest(StatsBase statsBase, DataLogSource dataLogSource, String session) {
		HttpURLConnection connection = null;
		try {
			String url = buildUrl(statsBase, dataLogSource, session);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			LogUtil.logError("Send Request to DAC Server: response=" + connection.getResponseCode() + ", url=" + url);
		} catch (Exception ex) {
			LogUtil.logError("Send Request to DAC Server fail");
			LogUtil.logError("Send Request to DAC Server: exception=" + ex.toString());
		}
	}

	private static String buildUrl(StatsBase statsBase, DataLogSource dataLogSource, String session) {
		// Called only for its side effect of clearing and refilling getParams() and
		// getExtraParams(); its returned text is not used.
		statsBase.buildString();

		Set<Map.Entry<String, String>> extraParamSets = statsBase.getExtraParams().entrySet();
		Iterator<Map.Entry<String, String>> extraParamsIter = extraParamSets.iterator();
		// Removing through the entry-set iterator deletes null-keyed entries from the record's own
		// map, not from a copy.
		while (extraParamsIter.hasNext()) {
			Map.Entry<String, String> entry = extraParamsIter.next();
			if (null == entry || null == entry.getKey())
				extraParamsIter.remove();
		}

		String entryLog = "";
		// The arrays follow the LinkedHashMap insertion order, so the URL builder gets the
		// parameters in the order buildString put them.
		Map.Entry[] extraParams = new Map.Entry[extraParamSets.size()];
		Iterator<Map.Entry<String, String>> iter1 = extraParamSets.iterator();
		for (int i = 0; iter1.hasNext(); i++) {
			extraParams[i] = iter1.next();
			entryLog = entryLog + ", " + extraParams[i].toString();
		}

		Set<Map.Entry<String, String>> paramSets = statsBase.getParams().entrySet();
		Iterator<Map.Entry<String, String>> paramsIter = paramSets.iterator();
		while (paramsIter.hasNext()) {
			Map.Entry<String, String> entry = paramsIter.next();
			if (null == entry || null == entry.getKey())
				paramsIter.remove();
		}
		Map.Entry[] params = new Map.Entry[paramSets.size()];
		Iterator<Map.Entry<String, String>> iter2 = paramSets.iterator();
		for (int i = 0; iter2.hasNext(); i++) {
			params[i] = iter2.next();
			entryLog = entryLog + ", " + params[i].toString();
		}
		LogUtil.logError("getDacSendURL: " + entryLog);

		return new DataLogUrlBuilder(dataLogSource).getSendUrl(extraParams, params, session);
	}


	public void send(StatsBase statsBase) {
		send(statsBase, DataLogSource.AndroidApp, null);
	}

	public void send(StatsBase statsBase, DataLogSource dataLogSource, String session) {
		// The lock is held only while the thread is started, not while the request is built or
		// sent.
		synchronized (statsBase) {
			new Thread(new DacSendTask(this, statsBase, dataLogSource, session)).start();
		}
	}

}
