/*
 * Looks up order details for an order number and customer number and delivers them as a list. get
 * builds and runs a new task on each call with the shared callback. The callback gives the
 * listener null on a null or failed result. On success it gives the listener the result's data
 * cast to a list of order entities.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryCrmOrderDetailByOrderNumTask;

import java.util.List;

public class QueryCrmOrderDetailByOrderNumProcessor {
    private static final String TAG = QueryCrmOrderDetailByOrderNumProcessor.class.getSimpleName();

    private Context context;

    public interface OnCrmOrderDetailQueryByOrderNumListener {
        void onResult(List<OrderInfoEntity> orderList);
    }

    private OnCrmOrderDetailQueryByOrderNumListener listener;

    /**
     * The listener is fixed here. Without one, results are still logged but reach no caller.
     */
    public QueryCrmOrderDetailByOrderNumProcessor(Context context, OnCrmOrderDetailQueryByOrderNumListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void get(String orderNum, String custNum) {
        QueryCrmOrderDetailByOrderNumTask task = new QueryCrmOrderDetailByOrderNumTask(context);
        task.setParams(orderNum, custNum);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            CommonNetResult suningNetResult;
            List<OrderInfoEntity> orderList = null;
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:suningNetResult is null");
                if (listener != null) {
                    // Null here means failure, but a successful result whose data is null also
                    // reaches the listener as null, so callers cannot tell the two apart.
                    listener.onResult(null);
                }
                return;
            }
            // Relies on the task returning this result type.
            suningNetResult = (CommonNetResult) result;
            if (suningNetResult != null) {
                // This cast checks only that the data is a List, and the element types are not
                // checked until the caller reads an element.
                orderList = (List<OrderInfoEntity>) suningNetResult.getData();
            }
            SuningLog.i(TAG, "_fun#onResult:result success , orderList : " + orderList);
            if (listener != null) {
                listener.onResult(orderList);
            }
        }
    };
}
