/*
 * Asks the server for a read-message version based on session, system, app, version, user and
 * channel values, and passes the number to an OnGetReadMsgVerListener. A successful response with
 * data calls onSuccess with the version. A failed response, or one without data, calls onFailed.
 * Results go only to the listener; no Handler is involved.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.GetReadMsgVerTask;

public class GetReadMsgVerProcessor {

    private static final String TAG = "GetReadMsgVerProcessor";

    private Context context;
    private OnGetReadMsgVerListener listener;

    public GetReadMsgVerProcessor(Context context, OnGetReadMsgVerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Asynchronous; if a listener was given, one of its two methods is called when the result
     * arrives.
     */
    public void post(String sessionId, String systemCode, String appCode, String appVer, String userId,
                     String channel) {
        GetReadMsgVerTask task = new GetReadMsgVerTask(context);
        task.setParams(sessionId, systemCode, appCode, appVer, userId, channel);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG , "_fun#get task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult result = (CommonNetResult) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , result =  " + result);
                if (result != null && result.getData() != null) {
                    // The data must be a Long; it is unboxed to the long that onSuccess takes only
                    // after the null check above, so a null value never reaches the unboxing.
                    Long version = (Long) result.getData();
                    if(listener != null){
                        listener.onSuccess(version);
                    }
                }else{
                    if (listener != null){
                        listener.onFailed();
                    }
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null){
                    listener.onFailed();
                }
            }
        }
    };

    /**
     * version is a primitive long, so the listener never receives null.
     */
    public interface OnGetReadMsgVerListener{
        void onSuccess(long version);
        void onFailed();
    }

}
