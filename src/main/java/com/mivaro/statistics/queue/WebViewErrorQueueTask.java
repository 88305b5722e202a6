/*
 * Queue task for WebView request-error records whose sendData ignores the server argument and
 * passes data and params to StatisticsUploader.reportWebViewRequestError.
 */
package com.mivaro.statistics.queue;

import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.tools.StatisticDataStore;

/**
 * WebViewError数据库数据上传队列任务类
 */
public final class WebViewErrorQueueTask extends SendTask {

  public WebViewErrorQueueTask(StatisticDataStore webViewErrorDatabase, String webViewErrorQueueName,
      StatisticsUploader uploader) {
    super(webViewErrorDatabase, webViewErrorQueueName, uploader);
  }

  @Override
  protected final boolean sendData(String server, String data, String params) {
    return StatisticsUploader.reportWebViewRequestError(data, params);
  }

  @Override
  public final String getQueueName() {
    return "sendQueueWebViewError";
  }
}
