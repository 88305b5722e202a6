/*
 * Requests the order list for a customer number and posts the outcome to a Handler. get builds and
 * runs a new task on each call with the shared callback. A null or failed result becomes a failure
 * message with no data. A success becomes a success message whose obj is the result's data cast to
 * a list of order entities. If no handler was given, nothing is reported.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryCrmOrderListTask;

import java.util.List;

public class QueryCrmOrderListProcessor {
    private static final String TAG = QueryCrmOrderListProcessor.class.getSimpleName();

    private Context context;
    private Handler handler;

    public QueryCrmOrderListProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void get(String custNum) {
        QueryCrmOrderListTask task = new QueryCrmOrderListTask(context);
        task.setOnResultListener(onResultListener);
        // custNum goes to the task unchanged.
        task.setParams(custNum);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            CommonNetResult suningNetResult;
            List<OrderInfoEntity> orderList = null;
            // Whether the result was null or just unsuccessful, the receiver sees only the failure
            // code with a null obj.
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:suningNetResult is null");
                notifyResult(MessageConstant.MSG_QUERY_CRM_ORDERLIST_FAILED, null);
                return;
            }
            if (result.isSuccess()) {
                suningNetResult = (CommonNetResult) result;
                if (suningNetResult != null) {
                    // This cast checks only that the data is a List, and the element types are
                    // checked when the receiver reads them. Null data passes through as a success
                    // message whose obj is null.
                    orderList = (List<OrderInfoEntity>) suningNetResult.getData();
                }
                SuningLog.i(TAG, "_fun#onResult:result success , orderList : " + orderList);
                notifyResult(MessageConstant.MSG_QUERY_CRM_ORDERLIST_SUCCESS, orderList);
            }
        }
    };

    private void notifyResult(int resultCode, List<OrderInfoEntity> orderList) {
        // With a null handler the result is dropped without notice, since this class has no
        // listener path.
        if (handler != null) {
            // Receivers switch on what to tell success from failure and read the list from obj.
            Message msg = new Message();
            msg.what = resultCode;
            msg.obj = orderList;
            handler.sendMessage(msg);
        }
    }
}
