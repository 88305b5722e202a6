/*
 * Parses colon-separated durations into seconds, formats timestamps, and compares formatted date
 * strings by whole calendar days.
 */
package com.zalnera.videoplayer.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	public static int parseDurationSeconds(String strTime) {
		int totalSeconds = 0;

		if (TextUtils.isEmpty(strTime)) {
			return totalSeconds;
		}

		String strSeconds[] = strTime.split(":");
		int len = strSeconds.length;

		// Walks from the last field with powers of 60, so "1:02:03" gives 3 + 2*60 + 1*3600 =
		// 3723; a field that fails to parse counts as 0.
		for (int i = len - 1; i >= 0; i--) {
			totalSeconds += ParseUtil.parseInt(strSeconds[i]) * Math.pow(60, len - 1 - i);
		}

		return totalSeconds;
	}

	public static long daysBetween(String date1, String date2) {
		long dd = 0;
		if (date1 != null && !date1.equals("") && date2 != null
				&& !date2.equals("")) {
			// parse reads only the leading date, so "yyyy-MM-dd HH:mm" strings lose their time. An
			// unparseable date gives 0. Otherwise the result is date1 minus date2 in whole days,
			// positive when date1 is later.
			SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
			Date smdate = null;
			Date bdate = null;
			try {
				smdate = dft.parse(date1);
				bdate = dft.parse(date2);
			} catch (Exception e) {
			}
			if (smdate != null && bdate != null) {
				long cha = smdate.getTime() - bdate.getTime();
				dd = cha / (1000 * 60 * 60 * 24);
			}
		}
		return dd;
	}

	public static String currentDateTime() {
		Date tempDate = new Date();
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dft.format(tempDate);
	}

	public static boolean isOlderThanDay(long timeMs) {
		final String currentTime = currentDateTime();
		final String refTime = formatTime(timeMs);
		final long ret = daysBetween(currentTime, refTime);
		// Both times are cut down to dates first, so a timestamp from 23:59 yesterday already
		// counts as one day old, while one from 00:01 today does not.
		if (ret >= 1) {
			return true;
		}

		return false;
	}

	public static String formatTime(long timeMs) {
		Date date = new Date(timeMs);
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dft.format(date);
	}
}
