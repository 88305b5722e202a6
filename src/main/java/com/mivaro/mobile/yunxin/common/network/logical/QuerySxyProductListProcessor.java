/*
 * Requests a page of Sxy product list data and passes it to a listener as a RobotServiceResult.
 * get turns the int page into a String, sets the token, sort and sort type on a new
 * QuerySxyProductListTask and executes it. Every outcome reaches the listener when one is set. A
 * successful RobotServiceResult is passed through unchanged, while a failed, null or differently
 * typed result arrives as null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.common.network.task.QuerySxyProductListTask;

/**
 * 查询Sxy商品列表
 */

public class QuerySxyProductListProcessor {
    private static final String TAG = "QuerySxyProductListProcessor";
    private Context context;
    private OnSxyProductListQueryListener listener;
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result != null && result.isSuccess()) {
                // A successful result of any other type is treated like a failure, so listeners
                // must handle null.
                if (result instanceof RobotServiceResult) {
                    RobotServiceResult robotServiceResult = (RobotServiceResult) result;
                    if (listener != null) {
                        listener.onResult(robotServiceResult);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        }
    };

    public QuerySxyProductListProcessor(Context context, OnSxyProductListQueryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void get(String token, int page, String sort, String sortType) {
        QuerySxyProductListTask task = new QuerySxyProductListTask(context);
        // The page is converted by string concatenation, for example 3 becomes "3".
        task.setParams(token, "" + page, sort, sortType);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    public interface OnSxyProductListQueryListener {
        void onResult(RobotServiceResult result);
    }
}
