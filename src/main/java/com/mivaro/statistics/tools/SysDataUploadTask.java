/*
 * Waits for the owning handler's service to clear its needsConfig flag. It then reports the
 * sampling (sys_data) data with the crash tag to the server URL and logs whether the report
 * succeeded. The service is reached through the handler's service field rather than held directly.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.store.StatisticsUploader;

/**
 * 获取设置后，上传sys_data数据
 */
final class SysDataUploadTask implements Runnable {

    final StatisticsService.MessageHandler owner;

    SysDataUploadTask(StatisticsService.MessageHandler messageHandler) {
        this.owner = messageHandler;
    }

    /**
     * 等待 needsConfig 标记清除后再上传
     */
    public final void run() {
        while (owner.service.needsConfig) ;
        String crashTag = owner.service.getCrashTag();
        // The result only feeds the debug log; a false result is neither saved nor retried here.
        boolean sysDataUploaded = StatisticsUploader.getInstance(owner.service.appContext).reportSampling(crashTag, owner.service.getServerUrl());
        StatisticsLog.logDebugMessage("app get setting ---sys_data upload success=" + sysDataUploaded);
    }

    public final int hashCode() {
        return "".hashCode();
    }
}
