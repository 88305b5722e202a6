/*
 * Runs SDK background work on one worker thread and refuses a submitted task while another with
 * the same hashCode is still pending. submit records the task's hashCode in executingTasks under
 * that list's lock and wraps the task in TaskWrapper, which removes the entry once the task
 * finishes. afterExecute unwraps failures stored in the Future. collectDeviceInfo then fills
 * deviceInfo, and reportException sends it with the stack trace as custom "error" data. execute
 * drops work silently after shutdown or on rejection.
 */
package com.mivaro.statistics.funtion;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描   述：检测线程池负责线程
 */
public final class SdkThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Static, so every instance shares one factory and its thread counter.
     */
    private static final ThreadFactory threadFactory = new SdkThreadFactory();
    /**
     * Accumulates across reports: entries are overwritten by key and never cleared.
     */
    private Map<String, String> deviceInfo = new HashMap<>();
    /**
     * Holds, as strings, the hash codes of tasks that were submitted and have not finished; the
     * list also serves as the lock that guards it.
     */
    private List<String > executingTasks = new ArrayList<>();

    public SdkThreadPoolExecutor(long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {

        // Core and maximum size are both 1, so tasks run one at a time in queue order.
        super(1, 1, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public final Future<?> submit(Runnable task) {

        synchronized (executingTasks) {
            // Duplicates are judged by hashCode alone, so distinct tasks with equal hash codes
            // also collide; the caller then gets null instead of a Future.
            if(executingTasks.contains(task.hashCode() + "")) {
                StatisticsLog.logErrorMessage("队列中已有同类型任务: " + task.hashCode());
                return null;
            }
            executingTasks.add(task.hashCode() + "");
        }
        // super.submit wraps the TaskWrapper in a FutureTask and passes it to execute, so the
        // execute override below also applies here.
        return super.submit(new TaskWrapper(task));
    }

    @Override
    protected final void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // 如果是使用线程池的submit()方法执行的任务，afterExecute()方法被调用前，线程池已经捕获了异常，并将其放在Runnable的Future中，这使得线程池不会让Runnable意外结束，同时也导致我们无法捕获到异常。
        // 下面会通过Future.get()方法来处理异常
        if (t == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                if (future.isDone()) {
                    // isDone keeps get from blocking; get rethrows the stored failure so it can be
                    // unpacked below.
                    future.get();
                }
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                // Unwraps to the task's own Throwable so the report shows the underlying error.
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag; t stays null, so nothing is reported.
                Thread.currentThread().interrupt(); // ignore/reset
            }
            if (t != null) {
                StatisticsLog.logErrorWithStack("sdk thread :" + Thread.currentThread().getName(), t);
                collectDeviceInfo();
                reportException(t);
            }
        }
    }

    @Override
    protected final void beforeExecute(Thread t, Runnable r) {
        StatisticsLog.logErrorMessage("sdk thread name = " + t.getName() + " ----- 活动数: " + getActiveCount());
    }

    @Override
    public final void execute(Runnable command) {
        StatisticsLog.logErrorMessage("曾经最大线程数量：" + getLargestPoolSize() + " " + "当前线程池的线程数量：" + getPoolSize());
        // After shutdown the command is dropped without raising RejectedExecutionException.
        if (isShutdown()) {
            return;
        }
        try {
            // Rejections and other exceptions from super.execute are swallowed, so callers cannot
            // tell that the task was not queued.
            super.execute(command);
        } catch (Exception ignore) {
        }
    }

    private final class TaskWrapper implements Runnable {

        private Runnable task;

        public TaskWrapper(Runnable task) {
            this.task = task;
        }

        @Override
        public final void run() {
            try {
                task.run();
            } catch (Exception ignore) {
                StatisticsLog.logErrorMessage("Runnable happen exception!");
            } finally {
                // Runs even on failure, so the same task can be submitted again.
                synchronized (executingTasks) {
                    if(executingTasks.contains(task.hashCode() + "")) {
                        executingTasks.remove(task.hashCode() + "");
                    }
                }
            }
        }
    }

    private void collectDeviceInfo() {
        try {
            PackageInfo pi = StatisticsService.getInstance().getPackageInfo();
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (Exception e) {
            // ignore
        }

        // Reads every declared field of Build by reflection; field.get(null) serves static fields,
        // and any field whose read or toString fails, such as one holding null, is skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void reportException(Throwable throwable) {
        StringBuffer crashBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            // Writes one key=value line per entry, in HashMap order, followed by a dashed
            // separator line.
            crashBuffer.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        crashBuffer.append("----------\n");
        StringWriter w = new StringWriter();
        PrintWriter printWriter = new PrintWriter(w);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Walks the cause chain and prints each cause's own trace after the main one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        crashBuffer.append(w.toString());
        try {
            // Sent as custom data of type "error" under the crash tag; failures here are ignored,
            // so reporting cannot throw out of afterExecute.
            CloudytraceStatisticsProcessor.setCustomData("error", StatisticsService.getCrashTag(), crashBuffer.toString());
        } catch (Exception ignore) {}
    }

}
