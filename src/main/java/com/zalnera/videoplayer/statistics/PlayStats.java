/*
 * Builds the query parameters for a playback statistics record on top of StatsBase. buildString
 * first lets the base class clear and seed the maps. It then puts its own keys into params in a
 * fixed order, skipping empty optional values and deriving a few, such as S, PH, G2 and LB.
 * putParam writes only to the map, so senders read getParams() instead of the returned string. A
 * LinkedHashMap keeps a key's first position when the key is put again, so keys written twice,
 * such as C2, L1 and L2, hold their earlier place but carry the later value.
 */
package com.zalnera.videoplayer.statistics;

import android.text.TextUtils;

import com.zalnera.sdk.PlayType;

public class PlayStats extends StatsBase {
	public PlayType playType;
	public int n;
	public int p;
	public int q;
	public String f;
	public String g;
	public String h;
	public String s1;
	public String y7;
	public String y8;
	public String pw;
	public String pk;
	public String pd;
	public String pv;
	public String r1;
	public String r2;
	public String r3;
	public String r4;
	public long w1;
	public String w2;
	public long ad2;
	public long ad1;
	public long uiInitDuration;
	public long l4;
	public long extraTime;

	public int pm2;
	public int l1;
	public String deviceName;
	public boolean ended;
	public String fromFlag;
	public int v;
	public int w;
	public String ft;
	public String fn;
	public String fm;
	public String pm;
	/**
	 * PT, PP and AC are sent every time; AC goes out even when empty, because only null values are
	 * skipped.
	 */
	public String pt="2";
	public String pp="2";
	public String ac = "";
	public String hardwareSuc;
	private long useDuration;
	private int netType;
	private int netSubType;
	private int interactionFlag;
	private String lbTag;
	public String ci;
	public String jValue;
	public String lh;
	public String f1;
	public String f2;
	public String f3;
	public String typeCode;
	public String firstB;
	public String secondsB;
	public String thirdB;
	public String gValue;
	public String g1Value;
	public String ksValue;
	public String puValue;

	public String phValue;
	public String phExtra;
	public String puText;
	public String ru;
	public String zt;
	private String bePayload;
	
	private String vvid;

	public PlayStats() {}

	public PlayStats(StatsBase statsBase) {
		super(statsBase);
	}

	public void setUseDuration(long useDuration) {
		this.useDuration = useDuration;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	/**
	 * Sent as maxbuftm only under the live condition in buildString.
	 */
	private long maxBufferTime = 0;
	
	public void setMaxBufferTime(long duration) {
		maxBufferTime = duration;
	}
	
	private int bufferCount = 0;
	public long segmentCount = 0;
	public long adRequestCount = 0;
	
	@Override
	public String buildString() {
		// This call must come first: it clears params and extraParams, so anything put before it
		// would be lost.
		String query = super.buildString();
		StringBuffer sb = new StringBuffer();

		if (!TextUtils.isEmpty(f)) {
			putParam("F", f, sb);
		}

		if (!TextUtils.isEmpty(s1)) {
			// S1 is sent only when typeCode is "22", whatever the other values are.
			if ("22".equals(typeCode)) {
				putParam("S1", s1, sb);
			}
		}
		
		if (!TextUtils.isEmpty(g))
			putParam("G", g, sb);

		if(!TextUtils.isEmpty(h)){
			putParam("H", h, sb);
		}
		
		putParam("I", Integer.toString(interactionFlag), sb);
		if (!TextUtils.isEmpty(jValue)) {
			putParam("J", jValue, sb);
		}

		// LB falls back to "0" when no tag is set.
		String LB = "0";

		if (!TextUtils.isEmpty(lbTag)) {
			LB = lbTag;
		}
		putParam("LB", LB, sb);

		if (!TextUtils.isEmpty(ksValue)) {
			putParam("KS", ksValue, sb);
		}
		// L carries useDuration divided by 1000 with integer truncation, while UL below carries
		// the raw value; for example, 12999 gives L=12 and UL=12999.
		putParam("L", useDuration / 1000, sb);
		putParam("M", Integer.toString(netType), sb);
		putParam("N", "" + n, sb);
		putParam("O", Integer.toString(netSubType), sb);
		putParam("P", "" + p, sb);
		putParam("Q", "" + q, sb);
		putParam("R", deviceName, sb);
		// S is chosen in priority order: ended gives 1, a fromFlag of "0" gives 0, then a
		// useDuration above 15 gives 2 and anything else gives 3. The comparison uses the raw
		// useDuration, so 16 already yields 2.
		int S;
		if (ended) {
			S = 1;
		} else {
			if ( fromFlag != null && "0".equals(fromFlag)) {
				S = 0;
			} else if (useDuration > 15) {
				S = 2;
			} else {
				S = 3;
			}
		}
		putParam("S", S, sb);
		// These L1 and L2 values are overwritten further down by l1 and segmentCount, but they
		// keep this earlier position in the map.
		if (!TextUtils.isEmpty(fromFlag)) {
			putParam("T", fromFlag, sb);
			putParam("U", "" + segmentCount, sb);
			putParam("L1", fromFlag, sb);
			putParam("L2", "" + segmentCount, sb);
		}
		putParam("V", Integer.toString(v), sb);
		putParam("W", "" + w, sb);
		putParam("Y1", getChannel(), sb);
		putParam("Y2", getSubId(), sb);
		if (!TextUtils.isEmpty(version))
			putParam("Y3", version, sb);
		
		if (!TextUtils.isEmpty(vvid))
			putParam("VVID", vvid, sb);
		
		putParam("D1", device, sb);
		// The buffer argument is null here, which has no effect because putParam never touches it.
		if (!TextUtils.isEmpty(extra2))
			putParam("D2", extra2, null);
		// -1 is the default and means no retry count is sent.
		if (retryCount != -1) {
			putParam("D3", "" + retryCount, sb);
		}
		if (!TextUtils.isEmpty(ft)) {
			putParam("FT", ft, sb);
		}
		if (!TextUtils.isEmpty(fn)) {
			putParam("FN", fn, sb);
		}
		if (!TextUtils.isEmpty(fm)) {
			putParam("FM", fm, sb);
		}
		if (!TextUtils.isEmpty(pm)) {
			putParam("PM", pm, sb);
		}
		putParam("PT", pt, sb);
		putParam("PP", pp, sb);
		putParam("AC", ac, sb);
		if (!TextUtils.isEmpty(lh)) {
			putParam("LH", lh, sb);
		}
		if (!TextUtils.isEmpty(f1)) {
			putParam("F1", f1, sb);
		}
		if (!TextUtils.isEmpty(f2)) {
			putParam("F2", f2, sb);
		}
		if (!TextUtils.isEmpty(f3)) {
			putParam("F3", f3, sb);
		}
		if (!TextUtils.isEmpty(g1Value)) {
			putParam("G1", g1Value, sb);
		}
		// Always sent; a null part shows up as the text null, for example "1:null:null".
		putParam("G2", firstB+":"+ secondsB+":"+ thirdB, sb);
		if (!TextUtils.isEmpty(url)) {
			putParam("Y5", url, sb);
		}
		if (!TextUtils.isEmpty(y7)) {
			putParam("Y7", y7, sb);
		}
		if (!TextUtils.isEmpty(y8)) {
			putParam("Y8", y8, sb);
		}
		if (!TextUtils.isEmpty(pw)) {
			putParam("PW", pw, sb);
		}if (!TextUtils.isEmpty(pk)) {
			putParam("PK", pk, sb);
		}if (!TextUtils.isEmpty(pd)) {
			putParam("PD", pd, sb);
		}if (!TextUtils.isEmpty(pv)) {
			putParam("PV", pv, sb);
		}if (!TextUtils.isEmpty(r1)) {
			putParam("R1", r1, sb);
		}if (!TextUtils.isEmpty(r2)) {
			putParam("R2", r2, sb);
		}if (!TextUtils.isEmpty(r3)) {
			putParam("R3", r3, sb);
		}if (!TextUtils.isEmpty(r4)) {
			putParam("R4", r4, sb);
		}
		putParam("W1", w1, sb);
		if (!TextUtils.isEmpty(w2)) {
			putParam("W2", w2, sb);
		}		
		
		// The base class has already put C2 with the same value, so this only rewrites it in
		// place.
		if(!TextUtils.isEmpty(channelId)){
			putParam("C2", channelId, sb);
		}
		// Merges the two PH parts. With only one set, that one is sent. With both set, phExtra is
		// appended after a | unless phValue already contains it, so "a" and "b" give "a|b", while
		// "a|b" and "b" stay "a|b".
		if (!TextUtils.isEmpty(phValue) || !TextUtils.isEmpty(phExtra)) {
			String ph = phValue;
			if (!TextUtils.isEmpty(phExtra)) {
				if (TextUtils.isEmpty(phValue)) {
					ph = phExtra;
				} else if (!phValue.contains(phExtra)) {
					ph = phValue+"|"+phExtra;
				}
			}
			putParam("PH", ph, sb);
			
		}
		if (!TextUtils.isEmpty(puText)) {
			putParam("PU", puText, sb);
		}
		if (!TextUtils.isEmpty(ru)) {
			putParam("RU", ru, sb);
		}
		if (!TextUtils.isEmpty(zt)) {
			putParam("ZT", zt, sb);
		}

		putParam("PM2", pm2, sb);
		putParam("UI", uiInitDuration, sb);
		putParam("L1", l1, sb);
		putParam("L2", "" + segmentCount, sb);
		putParam("L4", l4, sb);
		// AR, AD1 and AD2 are always sent and are 0 when never set.
		putParam("AR", "" + adRequestCount, sb);
		putParam("AD1", ad1, sb);
		putParam("AD2", ad2, sb);
		putParam("UL", useDuration, sb);
		
		if (!TextUtils.isEmpty(w4)) {
			putParam("W4", w4, sb);
		}

		if (!TextUtils.isEmpty(bePayload)) {
			putParam("BE", bePayload, sb);
		}
		if (!TextUtils.isEmpty(ci)) {
			putParam("CI", ci, sb);
		}

		// Buffer count and maximum buffer time are sent only for live play with l1 equal to 1.
		if (playType == PlayType.LIVE && l1 == 1) {
			putParam("ctnbufcnt", bufferCount, sb);
			putParam("maxbuftm", maxBufferTime, sb);
		}

		if (!TextUtils.isEmpty(hardwareSuc)) {
			putParam("HardwareSuc", hardwareSuc, sb);
		}

		// Both buffers are still empty here, so this is always the empty string.
		return query + sb.toString();
	}
	
	public void setNetType(int netType) {
		this.netType = netType;
	}

	public void setInteractionFlag(int flag) {
		interactionFlag = flag;
	}
	
	public int getInteractionFlag() {
		return interactionFlag;
	}

	public void setFromFlag(String flag) {
		this.fromFlag = flag;
	}

	public void setNetSubType(int netSubType) {
		this.netSubType = netSubType;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public void setBufferCount(int count) {
		bufferCount = count;
	}
	
	public void setVvid(String vvid) {
		this.vvid = vvid;
	}
	
	public String w4;

	// Values DacHelper also fills in for the session; buildString sends none of them.
	public int seekCount;
	public long prepareDuration;
	public boolean playSuccess;
	public String jumpSuccess;
	public int playCode;
	public long firstFrameTime;
	public long seekFirstTime;
	public long playTime;
	public String cdnType;
	public int bufferDuration;
	public int maxBuffer;
	public int blockCount;
	public int seekBufferDuration;
	public int bitrate;
	public String sdkType, playerVersion, adType, adType1, adType2, adPlayed, adSdkVersion;
	public String programId, channelType, videoType, sessionType, screenType, definition, vipType, bizType;
	public String pageId, pageType, vodType, cityCode, sdkVersion, playerModel, platform, appVersionName, operator;
	public long detailRequestDuration, adMaterialDuration, adDisplayDuration, playToStartDuration;
	public String unicomState, unicomPhone, unicomOrderType, unicomOrderStatus;

	public void setSeekCount(int seekCount) {
		this.seekCount = seekCount;
	}

	public void setPrepareDuration(long prepareDuration) {
		this.prepareDuration = prepareDuration;
	}

	public void setPlaySuccess(boolean playSuccess) {
		this.playSuccess = playSuccess;
	}

	public void setJumpSuccess(String jumpSuccess) {
		this.jumpSuccess = jumpSuccess;
	}

	public void setBufferDuration(int bufferDuration) {
		this.bufferDuration = bufferDuration;
	}

	public void setMaxBuffer(int maxBuffer) {
		this.maxBuffer = maxBuffer;
	}
}
