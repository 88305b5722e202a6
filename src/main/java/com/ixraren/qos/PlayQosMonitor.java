package com.ixraren.qos;

import android.os.SystemClock;

import com.zalnera.videoplayer.PPTVVideoViewManager;

/**
 * Play quality of one video view: the last player status (1000 load ... 1500 stop), and how
 * often and how long it buffered and seeked.
 */
public class PlayQosMonitor {
	private final PPTVVideoViewManager manager;
	public int lastStatus;
	public int bufferCount;
	public long bufferTime;
	public int seekCount;
	private long bufferStart;

	public PlayQosMonitor(PPTVVideoViewManager manager) {
		this.manager = manager;
	}

	public void reportStatus(int status) {
		lastStatus = status;
		// Status 1100 starts a new count: buffer and seek counters are cleared, along with any
		// open buffering span.
		if (status == 1100) {
			bufferCount = 0;
			bufferTime = 0;
			seekCount = 0;
			bufferStart = 0;
		}
	}

	public void setBuffering(boolean buffering) {
		if (buffering) {
			bufferCount++;
			// A second start before an end counts again and restarts the span, dropping the
			// earlier start time.
			bufferStart = SystemClock.elapsedRealtime();
		} else if (bufferStart > 0) {
			bufferTime += SystemClock.elapsedRealtime() - bufferStart;
			bufferStart = 0;
		}
	}

	public void setSeeking(boolean seeking) {
		if (seeking)
			seekCount++;
	}
}
