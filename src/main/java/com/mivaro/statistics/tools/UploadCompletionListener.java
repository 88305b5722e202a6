/*
 * After a log zip upload completes, schedules the next log upload on the same service with the
 * same file-upload listener, so uploads repeat in a chain.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.queue.LogZipUploadTask.UploadCallback;

import java.util.Random;

/**
 * 压缩包上传监听
 * @className UploadCompletionListener
 * @packageName com.mivaro.statistics.tools
 */
final class UploadCompletionListener implements UploadCallback{

    final StatisticsService service;
    final CloudytraceLogFileUploadListener fileUploadListener;

    UploadCompletionListener(StatisticsService service, CloudytraceLogFileUploadListener fileUploadListener) {
        this.service=service;
        this.fileUploadListener=fileUploadListener;
    }

    @Override
    public void onComplete() {
        // nextInt(60000) gives a delay from 0 to 59999, spreading the next upload over that range.
        StatisticsService.scheduleLogUpload(service, new Random().nextInt(60000), fileUploadListener);
    }
}
