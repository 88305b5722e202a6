/*
 * Queues network diagnosis tasks for failed requests and runs them one after another on a single
 * background thread. addTask turns an entry's URL into a host and builds a task id from the host,
 * the exception code and the current connection type. It refuses the task if the same id was
 * queued within the last 30 minutes, unless the entry ignores that interval. The worker thread
 * drains the queue until it is empty, then exits and schedules a delayed message on the statistics
 * service handler. setContext must be called first, because addTask rejects every entry while the
 * context is null.
 */
package com.mivaro.statistics.tools.netcheck;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.statistics.beans.CheckEntry;
import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.StatisticsLog;

import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 任务管理类
 */
public final class TaskManager2 {
	
	private Context context;
	
	private static TaskManager2 instance;
	
	/**
	 * Holds pending tasks; addTask refuses new ones once 100 are waiting.
	 */
	private final LinkedBlockingQueue<NetCheckTask> taskQueue = new LinkedBlockingQueue<NetCheckTask>();
	/**
	 * Maps a task id to the time it was last queued, in milliseconds as a decimal string. Entries
	 * are overwritten but never removed.
	 */
	private final HashMap<String, String> recentTaskTimes = new HashMap<String, String>();
	
	private TaskThread taskThread;
	
	public static TaskManager2 getInstance() {
		if (instance == null) {
			instance = new TaskManager2();
		}
		return instance;
	}
	
	/**
	 * 设置Context参数
	 */
	public final void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 添加任务
	 */
	public final synchronized boolean addTask(CheckEntry info) {
		if ((context == null) || info == null || taskQueue.size() >= 100) {
			return false;
		}
		
		String hostName;
		try {
			hostName = new URL(info.getRequestHostUrl()).getHost();
		} catch (Exception e) {
			StatisticsLog.logDebugMessage("task manager URL Exception..." + e.getMessage());
			return false;
		}
		if (TextUtils.isEmpty(hostName)) {
			StatisticsLog.logDebugMessage("task manager host isEmpty...");
			return false;
		}
		// The same host with the same exception code on the same connection type always yields the
		// same id, so such repeats are throttled together.
		String taskId = StatisticsUploader.md5Hex(hostName + info.getExceptionCode()
				+ StatisticsService.getInstance().connectType);
		synchronized (recentTaskTimes) {
			String time = recentTaskTimes.get(taskId);
			if (!TextUtils.isEmpty(time)) {
				long tTime = Long.valueOf(time);
				// 30 * 60 * 1000 = 1,800,000 ms, so an id queued 10 minutes ago is rejected, while
				// one queued 31 minutes ago passes.
				if (!info.ignoreInterval()
						&& (StatisticsUtils.getSystemTime() - tTime) < 30 * 60 * 1000L) {
					StatisticsLog.logDebugMessage("task taskQueue repeat: " + hostName + " , net: "
							+ StatisticsService.getInstance().connectType);
					return false;
				}
			}
		}
		NetCheckTask task = new NetCheckTask(context, info, hostName);
		task.setTaskId(taskId);
		synchronized (taskQueue) {
			taskQueue.add(task);
			// The time is recorded when the task is queued, not when it runs.
			recentTaskTimes.put(taskId, String.valueOf(StatisticsUtils.getSystemTime()));
			StatisticsLog.logDebugMessage("task addTask size: " + taskQueue.size());
		}
		// A new thread starts only if none exists or the previous one has finished. Because
		// addTask is synchronized, concurrent callers perform this check one at a time.
		if (taskThread == null || !taskThread.isAlive()) {
			StatisticsLog.logDebugMessage("task manager new thread...");
			taskThread = new TaskThread();
			taskThread.start();
		}
		return true;
	}
	
	/**
	 * DNS，Ping，Traceroute探测线程
	 */
	final class TaskThread extends Thread {
		@Override
		public final void run() {
			try {
				NetCheckTask task;
				synchronized (taskQueue) {
					task = taskQueue.poll();
				}
				// Tasks run inline on this thread, so a slow traceroute or ping delays every task
				// queued behind it.
				while (task != null) {
					StatisticsLog.logDebugMessage("task Thread run size: " + taskQueue.size());
					task.run();
					synchronized (taskQueue) {
						task = taskQueue.poll();
					}
				}
			} catch (Exception e) {
				StatisticsLog.logErrorMessage("NetCheckService TaskThread run failure, "
						+ e.getMessage());
			}
			taskThread = null;
			StatisticsLog.logDebugMessage("task Thread complete...");
			// The delay is 30 * 60 * 1000 / 10 = 180,000 ms, or three minutes. The hasMessages
			// check stops a second what=1 message from being queued while one is still pending.
			if (!StatisticsService.getInstance().getHandler().hasMessages(1)) {
				StatisticsService.getInstance().getHandler().sendEmptyMessageDelayed(1,
						30 * 60 * 1000 / 10);
				StatisticsLog.logDebugMessage("send message to handler...");
			}
		}
	}
	
}
