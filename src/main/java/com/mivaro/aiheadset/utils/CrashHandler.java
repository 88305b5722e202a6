/*
 * Logs each uncaught throwable with its thread name, then passes it to the default handler
 * captured at construction, so the platform's normal crash handling still runs.
 */
package com.mivaro.aiheadset.utils;

/**
 * 异常捕获机制
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Create this before installing it as the default handler; created afterwards, it would
     * capture itself and recurse.
     */
    public CrashHandler() {
        ///获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) LogUtils.errorWithStack("uncaught exception in " + thread.getName(), ex);//记录异常信息
        //如果系统提供了默认的异常处理器，则交给系统去处理
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
