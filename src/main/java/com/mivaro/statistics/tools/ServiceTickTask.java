/*
 * Runnable whose every run just calls the service's sendData, with no checks or fallback of its
 * own.
 */
package com.mivaro.statistics.tools;

/**
 * 发送监控数据
 */
final class ServiceTickTask implements Runnable {

    final StatisticsService service;

    ServiceTickTask(StatisticsService ss) {
        this.service = ss;
    }

    public final void run() {
        service.sendData();
    }

}
