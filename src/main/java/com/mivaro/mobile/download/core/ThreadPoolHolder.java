package com.mivaro.mobile.download.core;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds one shared executor, created on the first call to getExecutor.
 */
public class ThreadPoolHolder {
  
  /**
   * Only read when the executor is created; later changes do not resize the pool.
   */
  public static int maxThreads = 5;
  
  private static ThreadPoolExecutor executor;
  private static BlockingQueue<Runnable> workQueue;
  private static RejectedExecutionHandler rejectPolicy;
  
  public static ThreadPoolExecutor getExecutor(Context context){
    if (executor == null) {
      // The queue has no capacity bound, so tasks beyond the running threads wait here.
      workQueue = new LinkedBlockingQueue<>();

      // When task amount exceeds the queue's size, drop the oldest task from
      // queue and add the new task into it.
      rejectPolicy = new ThreadPoolExecutor.DiscardOldestPolicy();

      // Create the thread pool
      executor = new ThreadPoolExecutor(
              maxThreads, maxThreads, 1, TimeUnit.SECONDS,
              workQueue, // the worker queue
              rejectPolicy // the reject policy
      );
    }
    return executor;
  }
  
}
