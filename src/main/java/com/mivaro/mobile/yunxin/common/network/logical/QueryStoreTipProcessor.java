/*
 * Fetches a store greeting for a store code and customer number and hands the returned string to a
 * caller-supplied listener. get builds a QueryStoreTipTask with a fixed type value, attaches the
 * shared result listener and executes it. The callback reads the CommonNetResult data as a String
 * and forwards it. On a null or failed result only a warning is logged, so the caller's listener
 * gets no failure signal.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryStoreTipTask;

/**
 * 请求门店消息
 */

public class QueryStoreTipProcessor {
    private static final String TAG = "QueryStoreTipProcessor";
    private Context context;
    private OnStoreTipListener listener;
    /**
     * The same type value is passed as the first task argument on every request made by get.
     */
    private static final String TYPE_GREETING = "1";
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result != null && result.isSuccess()) {
                // This assumes any successful result is a CommonNetResult whose data is a String;
                // any other type throws ClassCastException here.
                CommonNetResult commonResult = ((CommonNetResult) result);
                String greeting = (String) commonResult.getData();
                SuningLog.i(TAG, "_fun#onResult:result success , greeting : " + greeting);
                if (listener != null) {
                    listener.onResult(greeting);
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:suningNetResult is null");
            }
        }
    };

    public QueryStoreTipProcessor(Context context, OnStoreTipListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void get(String storeCode, String custNum) {
        QueryStoreTipTask task = new QueryStoreTipTask(context, TYPE_GREETING, storeCode, custNum);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    public interface OnStoreTipListener {
        void onResult(String greeting);
    }
}
