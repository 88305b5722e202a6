/*
 * Fetches one page of orders from the older order-list endpoint and maps each order into an
 * OrderInfoEntity carrying its OrderItemInfoEntity list. setParams must be called first to set the
 * page, which getRequestBody sends together with the app code. onNetResponse accepts only
 * resultCode "0", builds the order list and returns it inside a CommonNetResult. A null reply, any
 * other code, a missing orderList or a parse error all return null, and only the null reply and
 * the parse error record a failure statistic.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询订单列表(旧接口)
 */

public class QueryCrmOrderListTask extends SuningJsonTask {
    private static final String TAG = "QueryCrmOrderListTask";
    /**
     * Page to request as text; stays "" until setParams runs.
     */
    String pageNumber = "";
    private Context context;

    public QueryCrmOrderListTask(Context context) {
        this.context = context;
    }

    /**
     * A null or empty page becomes "", so the pageNumber pair is always sent with a non-null
     * value.
     */
    public void setParams(String pageNum) {
        pageNumber = TextUtils.isEmpty(pageNum) ? "" : pageNum;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderListUrlOld();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("pageNumber", pageNumber));
        nameValuePairs.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nameValuePairs;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:result is null!");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2102")
                    , "接口成功数据为空,No Data pageNumber = " + pageNumber
                    , getClass());
            return null;
        }
        // Both values are read only for logging. A resultCode other than "0" returns null without
        // recording a failure statistic.
        String resultCode = jsonObject.optString("resultCode");
        String resultMsg = jsonObject.optString("resultMsg");
        SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultCode + ",resultMsg = " + resultMsg);

        if ("0".equals(resultCode)) {
            try {
                JSONArray orderList = jsonObject.optJSONArray("orderList");
                // A missing orderList skips to the final return null with no statistic. An empty
                // array returns success with an empty list.
                if (orderList != null) {
                    List<OrderInfoEntity> list = new ArrayList<>();
                    int size = orderList.length();
                    for (int i = 0; i < size; i++) {
                        // getJSONObject throws for an entry that is not an object, and the catch
                        // block then discards the whole page rather than skipping one order.
                        JSONObject object = orderList.getJSONObject(i);
                        OrderInfoEntity order = new OrderInfoEntity();
                        order.setOrderId(object.optString("orderId"));
                        order.setOrderTime(object.optString("orderTime"));
                        order.setTotalAmount(object.optString("totalAmount"));
                        order.setOrderStatus(object.optString("orderStatus"));
                        // The reply key cmmdtyCtgry is stored as the commodity category.
                        order.setCommodityCategory(object.optString("cmmdtyCtgry"));
                        order.setDeliveryType(object.optString("deliveryType"));
                        order.setOmsOrderId(object.optString("omsOrderId"));

                        JSONArray itemList = object.optJSONArray("itemList");
                        // The order is added to the result only inside this branch, so an order
                        // without an itemList key is left out. An order with an empty itemList
                        // array is kept, with an empty item list.
                        if (itemList != null) {
                            List<OrderItemInfoEntity> itemInfoList = new ArrayList<>();
                            int itemSize = itemList.length();
                            for (int k = 0; k < itemSize; k++) {
                                JSONObject item = itemList.getJSONObject(k);
                                OrderItemInfoEntity orderItem = new OrderItemInfoEntity();
                                orderItem.setItemId(item.optString("itemId"));
                                orderItem.setVendorCode(item.optString("vendorCode"));
                                orderItem.setPartNumber(item.optString("partNumber"));
                                orderItem.setProdName(item.optString("prodName"));
                                orderItem.setPrice(item.optString("price"));
                                // Quantity and the other item fields are stored as the raw text
                                // from the reply, with no trimming of decimals.
                                orderItem.setQuantity(item.optString("quantity"));
                                orderItem.setTotalPrice(item.optString("totalPrice"));
                                SuningLog.i(TAG, "_fun#onNetResponse: k = " + k + ",orderItem = " + orderItem);
                                itemInfoList.add(orderItem);
                            }
                            order.setOrderItemList(itemInfoList);
                            list.add(order);
                            SuningLog.i(TAG, "_fun#onNetResponse: i = " + i + ",order = " + order);
                        }
                    }
                    return new CommonNetResult<>(true, list);
                }
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#onNetResponse:parse json object occurred exception");
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2102")
                        , "接口成功数据为空,Exception pageNumber = " + pageNumber
                        , getClass());
            }
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError netError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "QueryCrmOrderListTask{" +
                "pageNumber='" + pageNumber + '\'' +
                '}';
    }
}
