/*
 * Runnable that passes the service's crash tag, application context and server URL to
 * NativeCrashUploader, which performs the native crash upload; this task adds no local fallback of
 * its own.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.files.NativeCrashUploader;

/**
 * 上传ndk错误的数据
 */
final class DataUploadTask implements Runnable {

    final StatisticsService service;

    DataUploadTask(final StatisticsService ss) {
        this.service = ss;
    }

    public final void run() {
        NativeCrashUploader.uploadNativeCrashData(service.getCrashTag(), service.appContext,
                service.getServerUrl());
    }
}
