/*
 * Tracks the longest start-to-stop span above 500 and the longest streak of stops that each come
 * within 3000 of the previous stop, in elapsedRealtime units.
 */
package com.zalnera.videoplayer.statistics;

import android.os.SystemClock;

import com.zalnera.videoplayer.utils.LogUtil;

public class MaxWatchTimer {
	private long maxDuration = 0;
	private int maxCardonCount = 0;
	private int cardonCount = 0;
	private long endTime = 0;

	long startTime = 0;


	public void start() {
	
		startTime = SystemClock.elapsedRealtime();
		
		
	}
	public void stop() {
		// A stop with no preceding start is ignored.
		if (startTime == 0)
			return;
		long elapsedRealtime = SystemClock.elapsedRealtime();
		if (endTime != 0) {
			LogUtil.logError("MaxDACWatch elapsedRealtime =" + elapsedRealtime
					+ ",mEndTime =" + endTime);
			// Example: stops at 10000, 12000 and 14500 raise the streak to 1 and then 2; a stop at
			// 20000 resets it to 0.
			if ((elapsedRealtime - endTime) < 3000) {
				cardonCount++;
				if (maxCardonCount < cardonCount)
					maxCardonCount = cardonCount;
				LogUtil.logError("MaxDACWatch cardonCount =" + cardonCount);
			} else {
				LogUtil.logError("MaxDACWatch cardonCount =0");
				cardonCount = 0;
			}
		}
		endTime = elapsedRealtime;
		long duration = endTime - startTime;
		LogUtil.logError("MaxDACWatch duration =" + duration + ",mEndTime ="
				+ endTime);
		startTime = 0;
		if (duration > 500) {
			if (maxDuration < duration) {
				maxDuration = duration;
			}
		}

	}

}
