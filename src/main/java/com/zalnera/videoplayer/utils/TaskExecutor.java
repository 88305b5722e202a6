/*
 * Runs background tasks on one static pool of ten threads shared by all callers; if submit throws,
 * the error is only logged with the tag as prefix.
 */
package com.zalnera.videoplayer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	private final static String tag = "l";
	private static ExecutorService pool = Executors.newFixedThreadPool(10);

	private TaskExecutor() {}

	/**
	 * 向线程池中添加一个任务
	 */
	public static void execute(Runnable command) {
		try {
			pool.submit(command);
		} catch (Exception e) {
			LogUtil.logError(tag + e.getMessage());
		}
	}
}
