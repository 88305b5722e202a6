/*
 * Starts an AppToOfflineTask for a conversation, passing the isPullFail flag through unchanged. No
 * result listener is attached, so nothing in this class reports the outcome back to the caller.
 * Each post call builds and runs a new task.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.network.task.AppToOfflineTask;

public class AppToOfflineProcessor {
    private static final String TAG = "AppToOfflineProcessor";

    private Handler handler;
    private Context context;
    public AppToOfflineProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(ConversationEntity conversationEntity, boolean isPullFail){
        AppToOfflineTask task = new AppToOfflineTask(context);
        task.setParams(conversationEntity, isPullFail);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.execute();
    }

}
