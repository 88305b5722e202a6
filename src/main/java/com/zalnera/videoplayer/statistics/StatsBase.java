/*
 * Holds the fields common to all statistics records and turns them into two ordered key-value
 * maps. buildString empties both maps, puts Action, A and B into extraParams and the rest into
 * params; subclasses call it first and then add their own keys. The put methods drop null values,
 * so a null field leaves its key out, while an empty string is still put.
 */
package com.zalnera.videoplayer.statistics;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class StatsBase {

	protected int statType = 0;
	protected int subType = 1;
	public String userType = "0";
	/**
	 * getParams and getExtraParams return these live maps, not copies.
	 */
	protected LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	protected LinkedHashMap<String, String> extraParams = new LinkedHashMap<String, String>();
	protected int code;
	protected String sessionId;
	protected String referer;
	protected String sourceId;
	protected String channel;
	protected String subId;
	protected String version;
	public String uid;
	public String device = "0";
	public String extra2;
	/**
	 * -1 means unset, and PlayStats then leaves out D3.
	 */
	public int retryCount = -1;
	/**
	 * Sent as K unless it is set to null or empty.
	 */
	public String appKey = "26";
	public String tagR;         // 标记投放位置
	public String tagS;         // 标记算法来源
	public String keyword;      //搜索来源过来的关键字
	public String url;
	public String channelId;

	public StatsBase() {}

	/**
	 * Copies the scalar fields only; both maps start empty and are filled on the next buildString.
	 * userType takes the source's sessionId rather than its userType.
	 */
	public StatsBase(StatsBase statsBase) {
		statType = statsBase.getStatType();
		subType = statsBase.getSubType();
		code = statsBase.getCode();
		sessionId = statsBase.getSessionId();
		referer = statsBase.getReferer();
		sourceId = statsBase.getSourceId();
		channel = statsBase.getChannel();
		subId = statsBase.getSubId();
		version = statsBase.getVersion();
		uid = statsBase.uid;
		device = statsBase.device;
		extra2 = statsBase.extra2;
		retryCount = statsBase.retryCount;
		userType = sessionId;
		tagR = statsBase.tagR;
		tagS = statsBase.tagS;
		appKey = statsBase.appKey;
		keyword = statsBase.keyword;
		url = statsBase.url;
		channelId = statsBase.channelId;
	}

	public LinkedHashMap<String, String> getExtraParams() {
		return extraParams;
	}

	public void setStatType(int statType) {
		this.statType = statType;
	}
	
	public void setReferer(String referer) {
		this.referer = referer;
	}
	
	/**
	 * No put overload uses the StringBuffer argument; it appears only in the signature.
	 */
	public void putParam(String numeric, int value, StringBuffer sb) {
		putParam(numeric, String.valueOf(value), sb);
	}

	public void putParam(String numeric, long value, StringBuffer sb) {
		putParam(numeric, String.valueOf(value), sb);
	}

	/**
	 * A repeated key replaces the old value but keeps its first position.
	 */
	public void putParam(String numeric, String value, StringBuffer sb) {
		if (null == value)
			return;
		params.put(numeric, value);
	}

	public LinkedHashMap<String, String> getParams() {
		return params;
	}


	public void setSubType(int subType) {
		this.subType = subType;
	}
	
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void putExtraParam(String key, String value, StringBuffer sb) {
		if (null == value)
			return;
		extraParams.put(key, value);
	}

	public String buildString() {
		// Clearing first makes each call rebuild the maps from the current fields, so no stale
		// keys remain; for example, a referer set to null since the last call drops D.
		params.clear();
		extraParams.clear();
		StringBuffer sb = new StringBuffer();
		putExtraParam("Action", "0", sb);
		putExtraParam("A", Integer.toString(statType), sb);
		putExtraParam("B", Integer.toString(subType), sb);
		putParam("C", Integer.toString(code), sb);
		// C1 is always the fixed value 5.
		putParam("C1", 5, sb);
		if (!TextUtils.isEmpty(channelId)) {
			putParam("C2", channelId, sb);
		}
		putParam("D", referer, sb);
		putParam("E", sourceId, sb);
		/**
		 * 投放位置和算法来源
		 */
		if (!TextUtils.isEmpty(tagR)) {
			putParam("D5", tagR, sb);
		}
		if (!TextUtils.isEmpty(tagS)) {
			putParam("K1", tagS, sb);
		}
		if (!TextUtils.isEmpty(appKey)) {
			putParam("K", appKey, sb);
		}
		if (!TextUtils.isEmpty(keyword)) {
			putParam("KW", keyword, sb);
		}

		return sb.toString();
	}



	public void setCode(int code) {
		this.code = code;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}



	public int getStatType() {
		return statType;
	}



	/**
	 * Stored as text, so 7 becomes "7", which PlayStats sends as Y3.
	 */
	public void setVersion(int version) {
		this.version = String.valueOf(version);
	}



	public void setSubId(String subId) {
		this.subId = subId;
	}



	public int getSubType() {
		return subType;
	}



	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getCode() {
		return code;
	}

	public String getReferer() {
		return referer;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getChannel() {
		return channel;
	}

	public String getSubId() {
		return subId;
	}

	public String getVersion() {
		return version;
	}

	public String getSessionId() {
		return sessionId;
	}
}
