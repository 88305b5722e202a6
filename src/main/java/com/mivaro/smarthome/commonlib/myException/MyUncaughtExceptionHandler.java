/*
 * Installed as a thread's uncaught exception handler, it sorts failures into two paths. A
 * CheckNullException is only logged with its message. Any other throwable has its stack trace
 * printed and logged, and then restartApp is called, which only writes a log line.
 */
package com.mivaro.smarthome.commonlib.myException;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	Context mContext;

	public MyUncaughtExceptionHandler(Context context) {
		mContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Treats a null-view failure from the presenter code as expected, so it is logged without
		// calling restartApp.
		if (ex instanceof CheckNullException) {
			SuningLog.e("某个对象已经为空了！！:" + ex.getMessage());

		} else {
			ex.printStackTrace();
			SuningLog.e("uncaughtException:" + ex.getMessage());
			restartApp();
		}
	}


	/**
	 * Only logs a message; it does not relaunch the app or end the process.
	 */
	public void restartApp() {
		SuningLog.e("假装重启。。。");
	}

}
