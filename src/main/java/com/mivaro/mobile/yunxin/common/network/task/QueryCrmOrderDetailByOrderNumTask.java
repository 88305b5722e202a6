/*
 * Fetches the details of one customer order by order number and turns the JSON reply into a list
 * of order entities. A caller stores the customer and order numbers with setParams before the
 * request runs. getRequestBody then sends them with the app code to the order-detail URL from the
 * chat config. onNetResponse checks the meta result flag and walks
 * data.appOrderInfoDTO.appOrderInfoList, formatting each total amount to two decimals and copying
 * every item's fields. It returns a successful CommonNetResult holding the list, while every
 * failure path returns null, several of them after a failure statistics log.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCrmOrderDetailByOrderNumTask extends SuningJsonTask {
    private static final String TAG = "QueryCrmOrderDetailByOrderNumTask";
    /**
     * Neither field is ever null: setParams swaps null or empty input for an empty string, and the
     * empty default is what gets sent if setParams is never called.
     */
    private String orderNum = "";//订单号
    private String custNum = "" ;//客户号

    /**
     * Kept for the whole task lifetime because both the URL lookup and every statistics log call
     * need it.
     */
    private Context context;
    public QueryCrmOrderDetailByOrderNumTask(Context context) {
        this.context = context;
    }

    /**
     * Must run before the request body is built. Note the argument order is customer number first,
     * although the body lists the order number first.
     */
    public void setParams(String custNum,String orderNum){
        this.custNum = TextUtils.isEmpty(custNum) == false?custNum:"";
        this.orderNum = TextUtils.isEmpty(orderNum) == false?orderNum:"";

    }
    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinOrderDetailInfoQueryByOrderNumUr();
    }

    @Override
    public int getMethod() {
        // The constant 0 is the request-method code handed to the base task, and the list task
        // returns the same value.
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Parameters go out in this fixed order: order number, customer number, then the app code
        // read from the shared config at send time.
        List<NameValuePair> resultList = new ArrayList<>();
        resultList.add(new BasicNameValuePair("orderNum", orderNum));
        resultList.add(new BasicNameValuePair("custNum", custNum));
        resultList.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return resultList;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null body is treated like an empty reply. It is logged with the order number so the
        // failure can be traced, and no result is produced.
        if (result == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:result is null!");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",getUrl(), LogStatisticsUtils.getLogCode("apporderinfo","2102"), "接口成功数据为空,No Data orderNum = " + orderNum,getClass());
            return null;
        }
        JSONObject meta = result.optJSONObject("meta");
        // A missing meta object yields an empty flag. Only the exact string "success" lets parsing
        // continue.
        String returnFlag = meta != null ? meta.optString("result") : "";
        if(TextUtils.isEmpty(returnFlag) || !"success".equals(returnFlag)){
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信会话页面", getUrl(),LogStatisticsUtils.getLogCode("apporderinfo","2102"),  "接口成功数据为空,No Data orderNum = " + orderNum,getClass());
            return null;
        }
        JSONObject data = result.optJSONObject("data");
        // A missing data object skips parsing and reaches the final null return without any
        // statistics log.
        if(data != null){
            // getJSONObject throws if an array element is not an object. The catch below then logs
            // the failure and returns null, discarding any orders already parsed.
            try {
                JSONObject appOrderInfoDTO = data.optJSONObject("appOrderInfoDTO");
                if(appOrderInfoDTO != null) {
                    JSONArray appOrderInfoList = appOrderInfoDTO.optJSONArray("appOrderInfoList");
                    if(appOrderInfoList != null) {
                        List<OrderInfoEntity> orderInfoList = new ArrayList<>();
                        int len = appOrderInfoList.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject orderInfo = appOrderInfoList.getJSONObject(i);
                            OrderInfoEntity order = new OrderInfoEntity();
                            order.setOrderId(orderInfo.optString("orderId"));
                            order.setOrderTime(orderInfo.optString("orderTime"));
                            // optString yields an empty string when the key is absent, which sends
                            // the flow to the else branch.
                            String price = orderInfo.optString("totalAmount");
                            if(!TextUtils.isEmpty(price)){
                                try {
                                    // For example "199.5" becomes "199.50" and "3" becomes "3.00".
                                    // If parsing throws, the raw string is kept and still stored
                                    // as the amount.
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    price = df.format(Double.parseDouble(price));
                                } catch (Exception e) {
                                    SuningLog.e(TAG, "string format occur exception:" + e);
                                }
                            }else {
                                // An empty price is reported under a separate price log code
                                // tagged with the order id, and the empty string is stored
                                // unchanged.
                                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信会话页面", YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderDetailUrl(),LogStatisticsUtils.getLogCode("appyxordershadowprice","2102"), "订单投影-商品价格为空_" + order.getOrderId());
                            }
                            order.setTotalAmount(price);
                            order.setOrderStatus(orderInfo.optString("orderStatus"));
                            order.setOmsOrderId(orderInfo.optString("omsOrderId"));
                            JSONArray itemList = orderInfo.optJSONArray("itemList");
                            if(itemList != null){
                                int itemSize = itemList.length();
                                List<OrderItemInfoEntity> orderItemList = new ArrayList<>();
                                for(int k = 0; k < itemSize; k++){
                                    JSONObject orderItem = itemList.getJSONObject(k);
                                    OrderItemInfoEntity item = new OrderItemInfoEntity();
                                    item.setItemId(orderItem.optString("itemId"));
                                    item.setVendorCode(orderItem.optString("vendorCode"));
                                    item.setPartNumber(orderItem.optString("partNumber"));
                                    item.setProdName(orderItem.optString("prodName"));
                                    item.setPrice(orderItem.optString("price"));
                                    item.setQuantity(orderItem.optString("quantity"));
                                    item.setTotalPrice(orderItem.optString("totalPrice"));
                                    item.setOrderType(orderItem.optString("orderType"));
                                    item.setProductCode(orderItem.optString("productCode"));
                                    item.setImgUrl(orderItem.optString("imgUrl"));
                                    // Each parsed item is logged through its toString for
                                    // debugging.
                                    SuningLog.i(TAG,"_fun#onNetResponse: k = " + k + ",orderItem = " + item);
                                    orderItemList.add(item);
                                }
                                order.setOrderItemList(orderItemList);
                                orderInfoList.add(order);
                                SuningLog.i(TAG,"_fun#onNetResponse: i = " + i + ",order = " + order);
                            }
                        }
                        // Success is returned even when appOrderInfoList is an empty array, giving
                        // an empty list rather than null.
                        return new CommonNetResult<>(true, orderInfoList);
                    }
                }
            }catch (Exception e){
                SuningLog.e(TAG, "_fun#onNetResponse:parse json object occurred exception");
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",getUrl(), LogStatisticsUtils.getLogCode("apporderinfo","2102"), "接口成功数据为空,Exception orderNum = " + orderNum,getClass());
            }
        }
        // Reached when data, appOrderInfoDTO or appOrderInfoList is missing, or after a parse
        // exception.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network-level failures produce null with only a warning, with no statistics log.
        return null;
    }

    @Override
    public String toString() {
        return "QueryCrmOrderDetailByOrderNumTask{" +
                "custNum='" + custNum + '\'' +
                "orderNum='" + orderNum + '\'' +
                '}';
    }
}
