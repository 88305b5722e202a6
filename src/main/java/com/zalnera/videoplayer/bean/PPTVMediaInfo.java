package com.zalnera.videoplayer.bean;

/**
 * What PPTVVideoViewManager.getMediaInfo reports of the current play.
 */
public class PPTVMediaInfo {
	/**
	 * Plain fields; anything not filled stays 0 or null.
	 */
	public long bid;
	public long currentServerTime;
	public int buftm;
	public int bufsz;
	public int ps;
	public long pos;
	public String rid;
	public String vvid;
}
