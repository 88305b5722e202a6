/*
 * Fetches a page of a customer's orders for an order-picking dialog, checks each returned item for
 * missing display fields, and passes the list to a listener. get forwards the page size and
 * customer number through a new task on each call. On success the callback walks the dialog
 * entities and handles each one that has a detail entity. For each empty field among product name,
 * image URL and price, it writes one failure-statistics entry. Each entry carries the order-list
 * query URL, a per-field log code and the order id. After that the list goes to the listener
 * unchanged. On failure the listener gets null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryCrmOrderListDialogTask;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.List;

public class QueryCrmOrderListDialogProcessor {
    private static final String TAG = QueryCrmOrderListDialogProcessor.class.getSimpleName();

    private Context context;

    public interface OnCrmOrderListQueryListener {
        void onResult(OrderListDTO orderList);
    }

    private OnCrmOrderListQueryListener listener;

    public QueryCrmOrderListDialogProcessor(Context context, OnCrmOrderListQueryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * pageSize and custNum are passed to the task exactly as given.
     */
    public void get(int pageSize, String custNum) {
        QueryCrmOrderListDialogTask task = new QueryCrmOrderListDialogTask(context);
        task.setParams(pageSize, custNum);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            CommonNetResult suningNetResult;
            OrderListDTO orderList = null;
            // On this path no field check runs and the listener receives null.
            if (result == null || !result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:suningNetResult is null");
                if (listener != null) {
                    listener.onResult(null);
                }
                return;
            }
            suningNetResult = (CommonNetResult) result;
            if (suningNetResult != null) {
                orderList = (OrderListDTO) suningNetResult.getData();
            }
            SuningLog.i(TAG, "_fun#onResult:result success , orderList : " + orderList);
            // A null list, a null entity list, null entries and entries without a detail entity
            // are skipped quietly. The checks only write statistics and never remove anything from
            // what the listener receives.
            if (orderList != null) {
                List<OrderInfoDialogEntity> orderInfoDialogEntityList = orderList.getOrderInfoDialogEntityList();
                if (orderInfoDialogEntityList != null) {
                    int size = orderInfoDialogEntityList.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            OrderInfoDialogEntity orderInfoDialogEntity = orderInfoDialogEntityList.get(i);
                            if (orderInfoDialogEntity != null) {
                                OrderItemInfoDetailEntity detailEntity = orderInfoDialogEntity.getDetailEntity();
                                if (detailEntity != null) {
                                    // The order id is only used in the statistics text. If it is
                                    // null, string concatenation makes the text end in an
                                    // underscore followed by the word null.
                                    String orderId = detailEntity.getOrderId();
                                    // TextUtils.isEmpty is true for null or zero length, so a
                                    // missing name and an empty one are logged the same way. A
                                    // name of only spaces is not empty and passes.
                                    if (TextUtils.isEmpty(detailEntity.getProdName())) { //prdname 为空的log统计
                                        LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                                                "云信会话页面",
                                                YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderListUrl(),
                                                LogStatisticsUtils.getLogCode("appyxordertitle", "2102"),
                                                "订单选择-商品名称为空" + "_" + orderId);
                                    }
                                    // Each field check runs on its own. For example, an item
                                    // missing both its image URL and its price produces two
                                    // entries, one under each log code, while the name check adds
                                    // none.
                                    if (TextUtils.isEmpty(detailEntity.getImgUrl())) { //img 为空的log统计
                                        LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                                                "云信会话页面",
                                                YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderListUrl(),
                                                LogStatisticsUtils.getLogCode("appyxorderpic", "2102"),
                                                "订单选择-商品图片为空" + "_" + orderId);
                                    }
                                    // The price is checked as a string, so any non-empty text,
                                    // even zero, passes.
                                    if (TextUtils.isEmpty(detailEntity.getPrice())) { //price 为空的log统计
                                        LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                                                "云信会话页面",
                                                YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderListUrl(),
                                                LogStatisticsUtils.getLogCode("appyxorderprice", "2102"),
                                                "订单选择-商品价格为空" + "_" + orderId);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Runs after the whole loop, so every statistics call for this response is made before
            // the listener sees the list.
            if (listener != null) {
                listener.onResult(orderList);
            }
        }
    };
}
