package com.mivaro.mobile.download;

import com.mivaro.mobile.ebuy.snsdk.database.DatabaseHelper;

public class DownloadManager {
    private static DownloadManager instance;
    private DatabaseHelper database;
    /**
     * Intent extra key under which a DownloadInfo is passed to receivers and to the service.
     */
    public static String downloadDataKey = "downloadData";

    /**
     * The first call creates the instance, and every later call returns it.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }

        return instance;
    }

    public DatabaseHelper getDatabase() {
        return database;
    }

}
