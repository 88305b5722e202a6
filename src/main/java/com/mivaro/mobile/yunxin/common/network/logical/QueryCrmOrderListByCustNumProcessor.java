/*
 * Queries a customer's orders between two dates and reports them as a Handler message, a listener
 * call, or both. Which of these is used depends on the constructor. get creates and runs one task
 * per call. The shared callback maps a null or failed result to the failure code with no data. It
 * maps a success to the success code, with the result's data cast to OrderListDTO. notifyResult
 * then sends to whichever of the two receivers is set.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryCrmOrderListByCustNumTask;

public class QueryCrmOrderListByCustNumProcessor {

    private static final String TAG = QueryCrmOrderListByCustNumProcessor.class.getSimpleName();

    private Context context;
    private Handler handler;

    public interface OnCrmOrderListQueryListener {
        void onResult(OrderListDTO orderList);
    }

    private OnCrmOrderListQueryListener listener;

    /**
     * Leaves listener null, so only handler messages go out.
     */
    public QueryCrmOrderListByCustNumProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Leaves handler null, so only the listener is called.
     */
    public QueryCrmOrderListByCustNumProcessor(Context context, OnCrmOrderListQueryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void get(String custNum, String startDate, String endDate) {
        QueryCrmOrderListByCustNumTask task = new QueryCrmOrderListByCustNumTask(context);
        task.setOnResultListener(onResultListener);
        // The three strings go to the task unchanged, with no format or range check here.
        task.setParams(custNum, startDate, endDate);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            CommonNetResult suningNetResult;
            OrderListDTO orderList = null;
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:suningNetResult is null");
                notifyResult(MessageConstant.MSG_QUERY_CRM_ORDERLIST_FAILED, null);
                return;
            }
            suningNetResult = (CommonNetResult) result;
            if (suningNetResult != null) {
                orderList = (OrderListDTO) suningNetResult.getData();
            }
            SuningLog.i(TAG, "_fun#onResult:result success , orderList : " + orderList);
            notifyResult(MessageConstant.MSG_QUERY_CRM_ORDERLIST_SUCCESS, orderList);
        }
    };

    /**
     * Handler receivers get the code in what and the list in obj. The listener gets only the list,
     * so for it a failure and a success with null data both arrive as null.
     */
    private void notifyResult(int resultCode, OrderListDTO orderList) {
        if (handler != null) {
            // A new Message is built for each result and sent to the handler's own queue, so the
            // receiver runs on that handler's thread.
            Message msg = new Message();
            msg.what = resultCode;
            msg.obj = orderList;
            handler.sendMessage(msg);
        }
        if (listener != null) {
            listener.onResult(orderList);
        }
    }
}
