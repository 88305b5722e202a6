/*
 * Uploads stored socket records one row at a time. run reads every row tagged with this queue's
 * name, splits its value into five !@!-separated fields, strips each field's label and passes them
 * with uploadKey to StatisticsUploader.reportSocket. Rows are deleted when invalid or when the
 * upload succeeds; failed rows stay for a later run.
 */
package com.mivaro.statistics.queue;

import android.database.Cursor;
import android.text.TextUtils;

import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.tools.StatisticDataStore;

/**
 * Socket数据上传队列任务类
 */
public final class SocketQueueTask extends SendTask {

  public SocketQueueTask(StatisticDataStore socketDatabase, String socketQueueName,
      StatisticsUploader uploader) {
    super(socketDatabase, socketQueueName, uploader);
  }

  @Override
  public final void run() {
    Cursor cursor = store.queryByDataType(getQueueName());
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          String tmpValue = cursor.getString(cursor.getColumnIndex("value"));
          if (TextUtils.isEmpty(tmpValue)) {
            // 如果记录无效，直接删除
            store.deleteById(cursor.getInt(cursor.getColumnIndex("_id")));
            continue;
          }
          // Java's split drops trailing empty strings, so a value ending in an empty field yields
          // fewer than five parts and is deleted.
          String[] tmpValues = tmpValue.split("!@!");
          if (tmpValues.length != 5) {
            // 如果记录无效，直接删除
            store.deleteById(cursor.getInt(cursor.getColumnIndex("_id")));
            continue;
          }
          // For example, the field sys_data:abc becomes abc.
          String sysData = tmpValues[0].replace("sys_data:", "");
          String basicData = tmpValues[1].replace("socket_data_basic:", "");
          String rwData = tmpValues[2].replace("socket_data_rw:", "");
          String exceptionData = tmpValues[3].replace("socket_data_exception:", "");
          String timeData = tmpValues[4].replace("socket_data_time:", "");

          boolean flag =
              StatisticsUploader.reportSocket(sysData, basicData, rwData, exceptionData, timeData, uploadKey);
          // A failed upload keeps the row so a later run tries it again.
          if (flag) {
            store.deleteById(cursor.getInt(cursor.getColumnIndex("_id")));
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
  }

  @Override
  public final String getQueueName() {
    return "sendQueueSocket";
  }

  @Override
  protected final boolean sendData(String server, String data, String uploadKey) {
    return false;
  }
}
