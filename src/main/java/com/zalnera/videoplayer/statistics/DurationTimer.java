/*
 * Measures how long something runs across pauses, using the monotonic elapsedRealtime clock.
 * start() opens a segment, pause() folds it into baseDuration, and stop() adds any open segment
 * and stores the total in duration. Example: start at 1000, pause at 4000, start at 10000 and stop
 * at 12000 give 3000 + 2000 = 5000.
 */
package com.zalnera.videoplayer.statistics;

import android.os.SystemClock;

import com.zalnera.videoplayer.utils.LogUtil;

public class DurationTimer {
	long baseDuration = 0;
	/**
	 * Start of the currently open segment; 0 means no segment is open.
	 */
	long startTime = 0;
	long duration = 0;
	boolean ended=false;
	boolean running=false;

	public int startCount = 0;
	
	public DurationTimer(){}
	
	/**
	 * The argument becomes the start time of an open segment, not a length.
	 */
	public DurationTimer(long duration){
		startTime=duration;
		running=true;
	}

	public void stop(boolean ended) {
		running = false;
		if (startTime <= 0&&baseDuration<=0)
			return;
		this.ended=ended;
		duration = startTime <= 0 ? baseDuration : SystemClock.elapsedRealtime()
				- startTime + baseDuration;
		startTime = 0;
		baseDuration = 0;
	}
	public boolean isEnded(){
		return ended;
	}
	public long getDuration() {
		if (running)
			stop(false);
		LogUtil.logError("mDuration =" + duration);
		return duration;
	}

	public void start() {

		running = true;
		// Calling start() again while a segment is open keeps the first start time and does not
		// add to startCount.
		if (startTime > 0)
			return;
		startTime = SystemClock.elapsedRealtime();
		LogUtil.logError("start() : mStartTime =" + startTime);
		startCount++;
	}

	public void pause() {
		if (startTime > 0) {
			baseDuration = SystemClock.elapsedRealtime() - startTime
					+ baseDuration;
			LogUtil.logError("mStartTime =" + startTime + ", mBaseDuration="
					+ baseDuration);
		}
		startTime = 0;
	}

	public long peekDuration() {

		long d;
		LogUtil.logError("getDurationNoStop mDuration = " + duration
				+ " ,mStartTime =" + startTime + " ,mBaseDuration ="
				+ baseDuration);
		// Neither start nor pause clears duration, so once a stop has stored a positive total,
		// that total is returned here.
		if (duration > 0) {
			d = duration;
			LogUtil.logError("getDurationNoStop1 d = " + d);
		} else {
			if (startTime > 0) {
				d = SystemClock.elapsedRealtime() - startTime + baseDuration;
				LogUtil.logError("getDurationNoStop: d=" + d
						+ ", mBaseDuration=" + baseDuration + ", mStartTime="
						+ startTime);
			} else {
				d = baseDuration;
				LogUtil.logError("getDurationNoStop2 d = " + d);
			}
		}
		return d;
	}
}
