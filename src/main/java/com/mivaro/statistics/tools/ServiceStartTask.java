/*
 * Runs StatisticsService.initBaseInfo with the service and its app context on whatever thread
 * executes this task.
 */
package com.mivaro.statistics.tools;

/**
 * 服务启动任务
 * @className ServiceStartTask
 * @packageName com.mivaro.statistics.tools
 *
 */
final class ServiceStartTask implements Runnable{

    final StatisticsService service;

    ServiceStartTask(StatisticsService service) {
        this.service=service;
    }

    @Override
    public void run() {
        StatisticsService.initBaseInfo(service, service.appContext);
    }
}
