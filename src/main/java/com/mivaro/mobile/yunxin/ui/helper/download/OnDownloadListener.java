/*
 * Callbacks the download code uses to report failure, success with the saved path, and percent
 * progress.
 */
package com.mivaro.mobile.yunxin.ui.helper.download;

public interface OnDownloadListener {
    void onDownloadFailed();

    void onDownloadSuccess(String url, String path);

    void onDownloadProgress(int progress);
}
