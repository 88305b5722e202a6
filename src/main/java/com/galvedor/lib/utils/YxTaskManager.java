package com.galvedor.lib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the push library's network work, one task at a time, off the caller's thread.
 */
public class YxTaskManager {
    /**
     * A single thread runs the tasks in the order they were submitted. It is a daemon thread, so
     * it never keeps the JVM running.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "galvedor-task");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
