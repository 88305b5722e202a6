/*
 * Uploads native crash reports through NativeCrashReporter. It passes the service's app key,
 * context and server URL, plus the device ID read from the service preferences.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.files.NativeCrashReporter;

/**
 * 设备信息上传
 * @className DeviceInfoUploadTask
 * @packageName com.mivaro.statistics.tools
 */
final class DeviceInfoUploadTask implements Runnable{

    final StatisticsService service;

    DeviceInfoUploadTask(StatisticsService service) {
        this.service=service;
    }

    @Override
    public void run() {
        NativeCrashReporter.uploadNativeCrashes(service.getAppKey(), service.appContext, service.getServerUrl(),
                service.preferences.getValue("deviceID", ""));
    }
}
