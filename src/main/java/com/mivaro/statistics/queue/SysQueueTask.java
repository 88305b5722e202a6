/*
 * Uploads stored monitoring records row by row. run reads every row tagged with this queue's name,
 * splits its value into five !@!-separated fields, strips their labels and sends them with
 * uploadKey through StatisticsUploader.reportMonitor, deleting rows that are invalid or sent.
 */
package com.mivaro.statistics.queue;

import android.database.Cursor;
import android.text.TextUtils;

import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.tools.StatisticDataStore;

/**
 * 监控数据上传队列任务类
 */
public final class SysQueueTask extends SendTask {
  public SysQueueTask(StatisticDataStore sysDatabase, String sysQueueName, StatisticsUploader uploader) {
    super(sysDatabase, sysQueueName, uploader);
  }

  @Override
  public final void run() {
    Cursor cursor = null;
    try {
      // The query sits inside try so finally closes the cursor even if processing a row throws.
      cursor = store.queryByDataType(getQueueName());
      if (cursor != null) {
        while (cursor.moveToNext()) {
          String value = getStringValue(cursor, "value");
          int valueId = getIntValue(cursor, "_id");
          if (TextUtils.isEmpty(value)) {
            // 如果记录无效，直接删除
            store.deleteById(valueId);
            continue;
          }
          // A record needs exactly five parts, in order: sys, run, http, perf and time data.
          String[] subSysDatas = value.split("!@!");
          if (subSysDatas.length != 5) {
            // 如果记录无效，直接删除
            store.deleteById(valueId);
            continue;
          }
          String sysData = subSysDatas[0].replace("sys_data:", "");
          String runData = subSysDatas[1].replace("run_data:", "");
          String httpData = subSysDatas[2].replace("http_data:", "");
          String perfData = subSysDatas[3].replace("perf_data:", "");
          String timeData = subSysDatas[4].replace("time_data:", "");
          boolean flag =
              StatisticsUploader.reportMonitor(sysData, runData, httpData, perfData, timeData, uploadKey);
          // Rows whose upload fails stay in the store for a later run.
          if (flag) {
            store.deleteById(valueId);
          }
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  public final String getQueueName() {
    return "sendQueuesys";
  }

  @Override
  protected final boolean sendData(String uri, String sysData, String runData) {
    return false;
  }
}
