/*
 * Runs tasks one at a time, in submission order, on one lazily created worker thread, and creates
 * a new single-thread pool if the previous one was shut down.
 */
package com.mivaro.sastatistics.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程
 *
 */
public final class SingleThreadExecutor {

  private static final Object lock = new Object();

  private ExecutorService singleThreadExecutor;

  public final void execute(Runnable runnable) {
    if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
      singleThreadExecutor = Executors.newFixedThreadPool(1);
    }
    singleThreadExecutor.execute(runnable);
  }
}
