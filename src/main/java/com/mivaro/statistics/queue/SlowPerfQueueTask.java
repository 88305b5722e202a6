/*
 * Queue task for slow-performance records whose sendData forwards its three strings unchanged to
 * StatisticsUploader.reportSlowPerf and returns its result.
 */
package com.mivaro.statistics.queue;

import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.tools.StatisticDataStore;

/**
 * 慢性能数据上传队列任务类
 */
public final class SlowPerfQueueTask extends SendTask {

  public SlowPerfQueueTask(StatisticDataStore slowPerfDatabase, String slowPerfQueueName,
      StatisticsUploader uploader) {
    super(slowPerfDatabase, slowPerfQueueName, uploader);
  }

  @Override
  protected final boolean sendData(String slowPerfUri, String slowPerfData, String slowPerfParam) {
    return StatisticsUploader.reportSlowPerf(slowPerfUri, slowPerfData, slowPerfParam);
  }

  @Override
  public final String getQueueName() {
    return "sendQueueSlowPerf";
  }
}
