/*
 * Runs submitted tasks one at a time, in submission order, on one shared background thread, and
 * silently drops null tasks.
 */
package com.mivaro.mobile.yunxin.common.service.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理类
 *
 */
public class TaskManager {

    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * 执行耗时操作
     */
    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }
}
