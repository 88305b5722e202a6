/*
 * Calls deleteAll on the application's record DAO each time it is started, whatever the intent
 * holds, running on the IntentService worker thread rather than the main thread.
 */
package com.mivaro.aiheadset.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.utils.LogUtils;

public class DeleteIntentService extends IntentService {
    public DeleteIntentService() {
        super("DeleteIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.debug("onHandleIntent");

        HeadsetApplication.getInstance().getDao().getRecordDao().deleteAll();
    }
}
