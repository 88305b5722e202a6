/*
 * Queries a robot service's order list with paging, level, date range and user log parameters,
 * then hands the typed result to a listener. get forwards all six arguments to a new task on each
 * call. The callback passes the result on only when it succeeded and is a RobotServiceResult.
 * Every other case, including null, gives the listener null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryRobotOrderListTask;

public class QueryRobotOrderListProcessor {
    private static final String TAG = QueryRobotOrderListProcessor.class.getSimpleName();

    private Context context;

    public interface OnRobotOrderListQueryListener {
        void onResult(RobotServiceResult robotServiceResult);
    }

    private OnRobotOrderListQueryListener listener;

    public QueryRobotOrderListProcessor(Context context, OnRobotOrderListQueryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The listener is read when the result arrives, so swapping it while a task is running sends
     * that task's result to the new listener.
     */
    public void setListener(OnRobotOrderListQueryListener listener) {
        this.listener = listener;
    }

    public void get(String recvGroup, int pageNum, int level, String dateStart, String dateEnd, String userLogId) {
        QueryRobotOrderListTask task = new QueryRobotOrderListTask(context);
        // The six arguments go to the task in this order and unchanged, with no check here.
        task.setParams(recvGroup, pageNum, level, dateStart, dateEnd, userLogId);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            RobotServiceResult suningNetResult;
            // Gives null for both a null and an unsuccessful result, so the listener cannot tell
            // them apart.
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null) {
                    listener.onResult(null);
                }
                return;

            }
            // A successful result of another type gets the same null as a failure, instead of
            // throwing on a cast.
            if (result instanceof RobotServiceResult) {
                suningNetResult = (RobotServiceResult) result;
                if (listener != null) {
                    listener.onResult(suningNetResult);
                }
            } else {
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        }
    };
}
