/*
 * Runs work on one shared background thread and hands callbacks to the main thread. Tasks from
 * execute and syncTask run one at a time in submission order, and syncTask posts its callback only
 * after start returns.
 */
package com.mivaro.mobile.yunxin.groupchat;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadHelper {
    private static Executor executor = Executors.newSingleThreadExecutor();
    private static Handler handler = new Handler(Looper.getMainLooper());

    public interface ThreadTask {
        void start();
    }

    public static void syncTask(final ThreadTask task, final Runnable syncTask) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.start();
                handler.post(syncTask);
            }
        });
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }


    /**
     * The delay is in milliseconds, and the runnable runs on the main thread.
     */
    public static void postDelayed(Runnable runnable, long timeUnit) {
        handler.postDelayed(runnable, timeUnit);
    }
}
