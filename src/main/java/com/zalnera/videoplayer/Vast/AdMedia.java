/*
 * Holds one ad media item. The constructor fixes the remote URL, title, landing and tracking URLs
 * and duration, while the local path, download progress and the public cached flag can still
 * change afterwards.
 */
package com.zalnera.videoplayer.Vast;

public class AdMedia {
	public boolean cached = false;

	public AdMedia(String url, String title, String landingUrl, String trackUrl,
			long duration) {
		this.url = url;
		this.title = title;
		this.landingUrl = landingUrl;
		this.trackingUrl = trackUrl;
		this.duration = duration;
	}

	private String url;
	/**
	 * Null until setLocalPath is called, since the constructor never sets it.
	 */
	private String localPath;
	private String title;
	private String landingUrl;
	private String trackingUrl;
	private long duration;
	/**
	 * Starts at 0 and changes only through setDownloadProgress, which enforces no range.
	 */
	private long downloadProgress;

	public String getTitle() {
		return title;
	}

	public void setDownloadProgress(long progress) {
		this.downloadProgress = progress;
	}

	public void setLocalPath(String path) {
		this.localPath = path;
	}

	public String getLandingUrl() {
		return landingUrl;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public long getDuration() {
		return this.duration;
	}

	public long getDownloadProgress() {
		return downloadProgress;
	}

	public String getUrl() {
		return url;
	}

	public String getLocalPath() {
		return localPath;
	}
}
