/*
 * Queue task for WebView records whose sendData passes its three strings straight to
 * StatisticsUploader.reportWebView and returns its success flag.
 */
package com.mivaro.statistics.queue;

import com.mivaro.statistics.store.StatisticsUploader;
import com.mivaro.statistics.tools.StatisticDataStore;

/**
 * WebView数据队列上传任务类
 */
public final class WebViewQueueTask extends SendTask {

  public WebViewQueueTask(StatisticDataStore webViewDatabase, String webViewQueueName,
      StatisticsUploader uploader) {
    super(webViewDatabase, webViewQueueName, uploader);
  }

  @Override
  protected final boolean sendData(String webViewUrl, String webViewViewTrace, String uploadKey) {
    return StatisticsUploader.reportWebView(webViewUrl, webViewViewTrace, uploadKey);
  }

  @Override
  public final String getQueueName() {
    return "sendQueueWebView";
  }
}
