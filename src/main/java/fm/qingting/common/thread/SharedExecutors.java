/*
 * Holds process-wide thread pools: a fixed pool sized to the CPU count for computation, and an I/O
 * pool that never queues tasks. Every task given to the I/O pool is wrapped with a stack trace of
 * its submission. When all 40 I/O threads are busy, the rejection is reported with that trace and
 * the task runs on an unbounded cached backup pool instead.
 */
package fm.qingting.common.thread;

import android.support.annotation.NonNull;

import fm.qingting.common.exception.ExceptionReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SharedExecutors {

    public static final ExecutorService computationExecutor = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors(),
            newNamedThreadFactory("fm.qingting.common.thread.SharedExecutors.COMPUTATION_EXECUTOR")
    );
    private static final ExecutorService backupExecutor = Executors.newCachedThreadPool(
            newNamedThreadFactory("fm.qingting.common.thread.SharedExecutors.BACKUP_EXECUTOR")
    );
    /**
     * SynchronousQueue hands each task straight to a thread: 8 core threads are kept, at most 40
     * exist in all, and threads above 8 end after 60 idle seconds.
     */
    public static final ExecutorService ioExecutor = new ThreadPoolExecutor(
            8,
            40,
            60L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            newNamedThreadFactory("fm.qingting.common.thread.SharedExecutors.IO_EXECUTOR"),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // The cast holds because execute below wraps every command before it reaches
                    // the pool.
                    TrackedRunnable runnable = (TrackedRunnable) r;
                    ExceptionReporter.reportWithMessage("Thread pool is full. Stacktrace is in the cause Exception.", runnable.creationTrace);
                    backupExecutor.execute(runnable.delegate);
                }
            }
    ) {
        @Override
        public void execute(Runnable command) {
            super.execute(new TrackedRunnable(command));
        }
    };

    public static ThreadFactory newNamedThreadFactory(final String name) {
        return new ThreadFactory() {
            private AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                // incrementAndGet runs before use, so the first thread is named name-2.
                return new Thread(r, name + "-" + counter.incrementAndGet());
            }
        };
    }

    private static class TrackedRunnable implements Runnable {
        Exception creationTrace;
        private Runnable delegate;

        TrackedRunnable(Runnable delegate) {
            creationTrace = new Exception();
            this.delegate = delegate;
        }

        @Override
        public void run() {
            delegate.run();
        }
    }
}
