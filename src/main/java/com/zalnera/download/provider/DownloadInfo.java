/*
 * Holds one download record as public mutable fields, shared by whatever reads or updates the
 * task. buildInfo loads the fields from a database cursor row by column name, toLocalString writes
 * a subset back out as JSON, and typeEquals sorts records into apk and video kinds by mime type.
 * The STATE constants name progress states, and mControl stays 1 until a row is loaded. Being
 * Serializable, instances can be stored or passed whole, matched by the fixed serialVersionUID.
 */
package com.zalnera.download.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.zalnera.download.extend.OnAllPausedListener;
import com.zalnera.videoplayer.utils.LogUtil;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class DownloadInfo implements Serializable {

	/**
	 * Kept fixed so that stored or passed instances still deserialize; changing it makes older
	 * serialized forms fail to load.
	 */
	private static final long serialVersionUID = 3511688327875248959L;
	// 下载暂停
	public static final int STATE_PAUSE = 0;
	// 下载中
	public static final int STATE_DOWNLOADING = 1;
	// 队列中等待
	public static final int STATE_WAIT = 2;
	// 下载失败
	public static final int STATE_DOWNLOAD_FALI = 3;
	// 下载成功
	public static final int STATE_DOWNLOAD_SUCCESS = 4;
	public static final int STATE_HAS_DOWNLOAD = 5;

	public String appSid;
	public String appIcon;
	public String appLink;
	public String appPackage;
	public String appFinishReport;

	// Internal Name
	public int mId;
	public String mUri;
	public String mUserAgent;
	public String mReferer;
	public String mCookies;
	public String mMimeType; // 视频是video/mp4，游戏或apk是Apk的mime
	public String mFileName;
	public String mHint;
	/**
	 * Starts at 1 and is replaced by the control column in buildInfo or by updateControl.
	 */
	public int mControl = 1;
	public String mEtag;
	// Video info
	public long channelVid; // Channel的ID
	public String channelName; // 频道名称
	public String channelType;
	public String channelPlaycode;
	public String channelImgurl; // 图片的地址
	public String channelAct;
	public double channelMark; // 评分
	public long dateModified;//最后一次编辑的时间
	
	public String tjInstall;
	public String tjInstallsuc;
	public long videoId;
	public String videoTitle; // Video Title
	public String videoSolturl;
	public String playInfo;
	public long mTotalBytes;
	public long mCurrentBytes;
	public long mTotalTime;
	public long mSpeedBytes;
	public Thread downloadThread;
	public boolean isPlayed;
	public String bitrate;
	public int ft;
	public int videoCount;
	public String uuid;
	public String virtualSiteid;
	public String virtualExtid;
	public String virtualContenttype;
	public String virtualWeburl;
	public String cid;
	public String ppType;

	public int channelDuration;
	public OnAllPausedListener mIAllPausedListener;
	public int mProgress;
	/**
	 * Stays -1 until buildInfo reads the last_control column.
	 */
	public int lastControl = -1;
	public String mPackage;
	public String mLocationCode;
	public boolean pausedMnual = false; // 是否是用户点击暂停按钮
	public boolean isRead = false; // 是否查看过
	public int readCount = 0; // 查看个数

	/**
	 * Copies one row into the fields, so the cursor must already be positioned on a row. A null
	 * cursor leaves every field untouched. Columns read through getColumnIndexOrThrow (hint,
	 * _data, both byte counts, bitrate, cookies, user agent, referer, etag, location, cid, ppType,
	 * speed) must exist, or an IllegalArgumentException stops the load partway with some fields
	 * already overwritten.
	 */
	public void buildInfo(Cursor cursor) {
		if (cursor == null)
			return;
		mId = cursor.getInt(cursor.getColumnIndex("_id"));
		mUri = cursor.getString(cursor.getColumnIndex("uri"));
		mHint = cursor.getString(cursor.getColumnIndexOrThrow("hint"));
		mFileName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		mMimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
		mControl = cursor.getInt(cursor.getColumnIndex("control"));
		mTotalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
		mCurrentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
		mTitle = cursor.getString(cursor.getColumnIndex("title"));
		channelVid = cursor.getLong(cursor.getColumnIndex("channel_vid"));
		channelPlaycode = cursor.getString(cursor.getColumnIndex("channel_playcode"));
		channelImgurl = cursor.getString(cursor.getColumnIndex("channel_imgurl"));
		channelAct = cursor.getString(cursor.getColumnIndex("channel_act"));
		channelMark = cursor.getDouble(cursor.getColumnIndex("channel_mark"));
		channelDuration = cursor.getInt(cursor.getColumnIndex("channel_duration"));
		mTotalTime = cursor.getLong(cursor.getColumnIndex("total_time"));
		channelType = cursor.getString(cursor.getColumnIndex("channel_type"));
		channelName = cursor.getString(cursor.getColumnIndex("channel_name"));
		videoId = cursor.getLong(cursor.getColumnIndex("playlink_id"));
		ft = cursor.getInt(cursor.getColumnIndex("ft"));
		bitrate = cursor.getString(cursor.getColumnIndexOrThrow("video_bitrate"));
		videoTitle = cursor.getString(cursor.getColumnIndex("video_title"));
		videoSolturl = cursor.getString(cursor.getColumnIndex("video_sloturl"));
		mCookies = cursor.getString(cursor.getColumnIndexOrThrow("cookiedata"));
		mUserAgent = cursor.getString(cursor.getColumnIndexOrThrow("useragent"));
		mReferer = cursor.getString(cursor.getColumnIndexOrThrow("referer"));
		mEtag = cursor.getString(cursor.getColumnIndexOrThrow("etag"));
		appSid = cursor.getString(cursor.getColumnIndex("app_sid"));
		appIcon = cursor.getString(cursor.getColumnIndex("app_icon"));
		appLink = cursor.getString(cursor.getColumnIndex("app_link"));
		appFinishReport = cursor.getString(cursor.getColumnIndex("app_finish_report"));
		// The package is read from the notificationpackage column, not from a column named after
		// the field.
		appPackage = cursor.getString(cursor.getColumnIndex("notificationpackage"));
		tjInstall = cursor.getString(cursor.getColumnIndex("app_install"));
		tjInstallsuc = cursor.getString(cursor.getColumnIndex("app_installsuc"));
		lastControl = cursor.getInt(cursor.getColumnIndex("last_control"));
		virtualWeburl = cursor.getString(cursor.getColumnIndex("virtual_weburl"));
		virtualSiteid = cursor.getString(cursor.getColumnIndex("virtual_siteid"));
		virtualExtid = cursor.getString(cursor.getColumnIndex("virtual_extid"));
		virtualContenttype = cursor.getString(cursor.getColumnIndex("virtual_contenttype"));
		uuid = cursor.getString(cursor.getColumnIndex("uuid"));
		mLocationCode = cursor.getString(cursor.getColumnIndexOrThrow("location_code"));
		cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
		ppType = cursor.getString(cursor.getColumnIndexOrThrow("ppType"));
		mSpeedBytes = cursor.getLong(cursor.getColumnIndexOrThrow("download_speed")); // 下载速度
	}

	/**
	 * The result depends only on bNetworkAvailable; isAgreeNetwork does not change it.
	 */
	public boolean canUseNetwork(boolean bNetworkAvailable, boolean isAgreeNetwork) {
		if (!bNetworkAvailable) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the parent folder of mFileName, so /sdcard/video/a.mp4 gives /sdcard/video; a null
	 * or empty name gives null.
	 */
	public String getDir() {
		String dir = null;
		if (!TextUtils.isEmpty(mFileName)) {
			dir = new File(mFileName).getParent().toString();
		}
		return dir;
	}

	/**
	 * Returns false in every case, so callers never see a limit reached.
	 */
	public boolean reachMaxNumber() {
		return false;
	}

	public String mTitle;

	/**
	 * Builds a JSON string of the fields that describe the file locally; mFileName is stored under
	 * the hint key and dateModified under lastmod. If a put throws, the error is logged and the
	 * keys added so far are still returned, so the result is never null.
	 */
	public String toLocalString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mimetype", this.mMimeType);
			jsonObject.put("channel_vid", this.channelVid);
			jsonObject.put("playlink_id", this.videoId);
			jsonObject.put("title", this.mTitle);
			jsonObject.put("video_title", this.videoTitle);
			jsonObject.put("ft", this.ft);
			jsonObject.put("control", this.mControl);
			jsonObject.put("channel_duration", this.channelDuration);
			jsonObject.put("total_bytes", this.mTotalBytes);
			jsonObject.put("hint", this.mFileName);
			jsonObject.put("video_sloturl", this.videoSolturl);
			jsonObject.put("channel_type", this.channelType);

			jsonObject.put("lastmod", this.dateModified);
			jsonObject.put("channel_name", this.channelName);
			jsonObject.put("cid", this.cid);
			jsonObject.put("ppType", this.ppType);
		} catch (Exception e) {
			LogUtil.logError("to local string " + e);
			return jsonObject.toString();
		}
		return jsonObject.toString();
	}

	@Override
	public String toString() {
		return "DownloadInfo [mId=" + mId + ", mUri=" + mUri + ", mHint=" + mHint + ", mFileName=" + mFileName + ", mControl=" + mControl
				+ ", channelVid=" + channelVid + ", channelPlaycode=" + channelPlaycode + ", videoId=" + videoId + ", ft=" + ft + ", playInfo="
				+ playInfo + ", cid=" + cid + ", ppType=" + ppType + "]";
	}

	public void updateControl(int control) {
		this.mControl = control;
	}

	/**
	 * Returns true when both records belong to the same kind. The checks run in order: an apk this
	 * with a matching channelType, then both sides being video/mp4 or video/virtual, then any apk
	 * this regardless of the other record. For example, this video/virtual with other video/mp4
	 * gives true, while this video/mp4 with other apk gives false. A null argument gives false.
	 */
	public boolean typeEquals(DownloadInfo downloadInfo) {
		if (downloadInfo == null) {
			return false;
		}
		// When this is an apk, downloadInfo.channelType must be non-null because equals is called
		// on it.
		if ("application/vnd.android.package-archive".equals(this.mMimeType) && downloadInfo.channelType.equals(this.channelType)) {
			return true;
		}
		if ("video/mp4".equals(downloadInfo.mMimeType) || "video/virtual".equals(downloadInfo.mMimeType)) {
			if ("video/mp4".equals(this.mMimeType) || "video/virtual".equals(this.mMimeType)) {
				return true;
			}
		}
		if ("application/vnd.android.package-archive".equals(this.mMimeType)) {
			return true;
		}
		return false;
	}
}
