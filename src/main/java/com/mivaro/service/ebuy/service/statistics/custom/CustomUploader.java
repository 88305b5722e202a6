package com.mivaro.service.ebuy.service.statistics.custom;

import java.io.File;

/**
 * Uploads the log files that CustomLogger has moved into its upload folder.
 */
public interface CustomUploader {

    /**
     * dir is the upload folder; filter picks which of its files go.
     */
    void upload(File dir, CustomLog.Filter filter);
}
