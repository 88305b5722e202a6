package com.mivaro.statistics.tools;

/** Keeps an exception of the SDK's own worker thread (the CPU sampler) out of the app: it is only logged. */
final class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Nothing is rethrown, so the thread ends quietly and the process keeps running.
        StatisticsLog.logErrorMessage(thread.getName() + " stopped: " + ex);
    }
}
