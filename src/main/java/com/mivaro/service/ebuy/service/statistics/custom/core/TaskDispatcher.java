package com.mivaro.service.ebuy.service.statistics.custom.core;

import android.os.SystemClock;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.BlockingQueue;

/**
 * Runs queued tasks one at a time on this thread, at the lowest thread priority, until quit() is
 * called.
 */
public class TaskDispatcher extends Thread {

	private final static String TAG = TaskDispatcher.class.getSimpleName();
	/** The queue tasks are taken from */
	private final BlockingQueue<Runnable> mQueue;
	/** Is the thread quit ? */
	private volatile boolean mQuit = false;

	/**
	 * Constructor
	 * 
	 * @param queue
	 *            the blocking queue tasks are taken from
	 */
	public TaskDispatcher(BlockingQueue<Runnable> queue) {
		mQueue = queue;
	}

	/**
	 * Terminate the thread
	 */
	public void quit() {
		mQuit = true;
		// The interrupt wakes a blocked take(). The flag is set first so that the catch branch
		// sees it and exits.
		interrupt();
	}

	@Override
	public void run() {
		Runnable task;
		long startTime = 0;
		long endTime = 0;
		android.os.Process.setThreadPriority(19);
		while (true) {
			try {
				task = mQueue.take();
			} catch (InterruptedException e) {
				if (mQuit)
					break;
				// An interrupt without quit() is ignored, and the thread goes back to waiting.
				continue;
			}
			startTime = SystemClock.elapsedRealtime();
			task.run();
			endTime = SystemClock.elapsedRealtime();
			SuningLog.i(TAG, task.toString() + " cost " + (endTime - startTime));
		}
	}
}
