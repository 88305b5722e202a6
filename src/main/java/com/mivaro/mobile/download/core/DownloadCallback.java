package com.mivaro.mobile.download.core;

/**
 * Told by a FileDownloader when its task has finished, so the service can drop it.
 */
public interface DownloadCallback {
    /**
     * The finished task itself is passed, so the service can drop that one.
     */
    void onTaskFinished(FileDownloader task);
}
