package com.mivaro.mobile.download;

import android.content.Context;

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

    /**
     * Opens the app's database for the download records (version 170, the one login's
     * SuningAuthManager opens it with); the download service calls it when it starts.
     */
    public void init(Context context) {
        if (database == null) {
            database = DatabaseHelper.getInstance(context, 170);
        }
    }

    public DatabaseHelper getDatabase() {
        return database;
    }

}
