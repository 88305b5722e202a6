/*
 * Fetches one page of a customer's orders, optionally narrowed by a fuzzy query string, and
 * flattens the reply into rows for an order dialog. setParams stores the customer number, query
 * and page number, and getRequestBody sends them with the app code to the order-list URL from the
 * chat config. onNetResponse requires meta.result to be "success" and appOrderInfoDTO.returnFlag
 * to be "Y". It then emits, for each order, one title row followed by one detail row per item. The
 * rows and the paging counts are wrapped in an OrderListDTO. Every other outcome of onNetResponse
 * returns null after a failure statistics log.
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
import com.mivaro.mobile.yunxin.common.bean.OrderInfoDialogEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoDetailEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderItemInfoTitleEntity;
import com.mivaro.mobile.yunxin.common.bean.OrderListDTO;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCrmOrderListByCustNumTask extends SuningJsonTask {
    private static final String TAG = "QueryCrmOrderListByCustNumTask";
    /**
     * All three start empty, and that empty value is sent for any parameter setParams did not
     * receive.
     */
    private String custNum = "";//客户号
    private String fuzzyQuery = "";//模糊字段
    private String pageNumber = "";//页码

    private Context context;
    public QueryCrmOrderListByCustNumTask(Context context) {
        this.context = context;
    }

    /**
     * Null or empty arguments become empty strings. The page number is sent as given, with no
     * numeric check.
     */
    public void setParams(String custNum,String fuzzeyQuery,String pageNumber){
        this.custNum = TextUtils.isEmpty(custNum) == false?custNum:"";
        this.fuzzyQuery = TextUtils.isEmpty(fuzzeyQuery) == false?fuzzeyQuery:"";
        this.pageNumber = TextUtils.isEmpty(pageNumber) == false?pageNumber:"";
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinOrderInfoQueryByCustNumUrl();
    }

    @Override
    public int getMethod() {
        // Same request-method code as the detail task.
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> resultList = new ArrayList<>();
        resultList.add(new BasicNameValuePair("custNum", custNum));
        resultList.add(new BasicNameValuePair("fuzzyQuery", fuzzyQuery));
        resultList.add(new BasicNameValuePair("pageNumber", pageNumber));
        resultList.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return resultList;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject result) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null body is logged with the requested page number and gives no result.
        if(result == null){
            SuningLog.w(TAG, "_fun#onNetResponse:result is null!");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信会话页面", getUrl(),LogStatisticsUtils.getLogCode("apporderlist","2102"), "接口成功数据为空,No Data pageNumber = " + pageNumber,getClass());
            return null;
        }

        JSONObject meta = result.optJSONObject("meta");
        String returnFlag = meta != null ? meta.optString("result") : "";
        // Only the exact string "success" in meta.result lets parsing continue. A missing meta
        // counts as failure.
        if(TextUtils.isEmpty(returnFlag) || !"success".equals(returnFlag)){
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信会话页面", getUrl(),LogStatisticsUtils.getLogCode("apporderlist","2102"), "接口成功数据为空,No Data pageNumber = " + pageNumber,getClass());
            return null;
        }

        JSONObject data = result.optJSONObject("data");
        if(data != null){
            try {
                // Created up front but only returned on the fully successful path below.
                OrderListDTO dto = new OrderListDTO();
                JSONObject appOrderInfoDTO = data.optJSONObject("appOrderInfoDTO");
                String returnFlag1 = appOrderInfoDTO.optString("returnFlag");
                // This inner flag is separate from meta.result. Any value other than "Y" falls
                // through to the failure log at the end.
                if("Y".equals(returnFlag1)){
                    // Paging values are copied as strings without parsing, so a missing key gives
                    // an empty string in the DTO.
                    String currentPageNumber = appOrderInfoDTO.optString("currentPageNumber");
                    String totalPage = appOrderInfoDTO.optString("totalPage");
                    String totalRecord = appOrderInfoDTO.optString("totalRecord");

                    JSONArray orderList = appOrderInfoDTO.optJSONArray("appOrderInfoList");
                    if(orderList != null){
                        // Rows are flattened in order. For example, an order with two items yields
                        // title, detail, detail, and then the next order's title follows.
                        // Consumers tell the rows apart by the detail flag.
                        List<OrderInfoDialogEntity> list = new ArrayList<>();
                        int orderLen = orderList.length();
                        for (int i = 0; i < orderLen; i++){
                            JSONObject orderInfo = orderList.getJSONObject(i);
                            OrderItemInfoTitleEntity orderItemInfoTitleEntity = new OrderItemInfoTitleEntity();
                            orderItemInfoTitleEntity.setId(orderInfo.optString("orderId"));
                            // Same two-decimal formatting as the detail task, so "88" becomes
                            // "88.00". Unlike that task, an empty price is not logged here and
                            // stays empty.
                            String price = orderInfo.optString("totalAmount");
                            if(!TextUtils.isEmpty(price)){
                                try {
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    price = df.format(Double.parseDouble(price));
                                } catch (Exception e) {
                                    SuningLog.e(TAG, "string format occur exception:" + e);
                                }
                            }
                            orderItemInfoTitleEntity.setPriceAmount(price);
                            orderItemInfoTitleEntity.setTime(orderInfo.optString("orderTime"));
                            orderItemInfoTitleEntity.setState(orderInfo.optString("orderStatus"));
                            orderItemInfoTitleEntity.setOmsOrderId(orderInfo.optString("omsOrderId"));
                            OrderInfoDialogEntity orderInfoDialogEntity = new OrderInfoDialogEntity();
                            orderInfoDialogEntity.setDetail(false);
                            orderInfoDialogEntity.setTitleEntity(orderItemInfoTitleEntity);
                            list.add(orderInfoDialogEntity);

                            // An order without an itemList still contributes its title row, just
                            // with no detail rows after it.
                            JSONArray itemList = orderInfo.optJSONArray("itemList");
                            if(itemList != null){
                                int len2 = itemList.length();
                                for(int j = 0; j < len2; j++){
                                    JSONObject orderItem = itemList.optJSONObject(j);
                                    OrderItemInfoDetailEntity orderItemInfoDetailEntity = new OrderItemInfoDetailEntity();
                                    String orderType = orderItem.optString("orderType");
                                    // The title takes its name from the first item whose orderType
                                    // is non-empty. The self flag is true only when that type
                                    // equals the fixed label it is compared with.
                                    if(TextUtils.isEmpty(orderItemInfoTitleEntity.getName())){
                                        orderItemInfoTitleEntity.setName(orderType);
                                        orderItemInfoTitleEntity.setSelf("苏宁自营".equals(orderType));
                                    }
                                    orderItemInfoDetailEntity.setOrderType(orderType);
                                    orderItemInfoDetailEntity.setItemId(orderItem.optString("itemId"));
                                    orderItemInfoDetailEntity.setPartNumber(orderItem.optString("partNumber"));
                                    orderItemInfoDetailEntity.setVendorName(orderItem.optString("vendorName"));
                                    orderItemInfoDetailEntity.setPrice(orderItem.optString("price"));
                                    orderItemInfoDetailEntity.setProdName(orderItem.optString("prodName"));
                                    // Drops any fractional part: "2.000" becomes "2", while "15"
                                    // is unchanged. ".5" has its dot at index 0, so it fails the
                                    // check and stays ".5".
                                    if(orderItem.optString("quantity").indexOf(".") > 0){
                                        orderItemInfoDetailEntity.setQuantity(orderItem.optString("quantity").substring(0,orderItem.optString("quantity").indexOf(".")));
                                    }else {
                                        orderItemInfoDetailEntity.setQuantity(orderItem.optString("quantity"));
                                    }
                                    orderItemInfoDetailEntity.setTotalPrice(orderItem.optString("totalPrice"));
                                    orderItemInfoDetailEntity.setVendorCode(orderItem.optString("vendorCode"));
                                    orderItemInfoDetailEntity.setProductCode(orderItem.optString("productCode"));
                                    orderItemInfoDetailEntity.setImgUrl(orderItem.optString("imgUrl"));
                                    // Holds the item count of the whole order, repeated on every
                                    // detail row. An order with three items puts "3" on each of
                                    // its rows.
                                    orderItemInfoDetailEntity.setCount(len2 + "");
                                    // Order-level fields, including the formatted price, are
                                    // repeated on every detail row so each row carries its order's
                                    // data without needing its title row.
                                    orderItemInfoDetailEntity.setOrderId(orderInfo.optString("orderId"));
                                    orderItemInfoDetailEntity.setPriceAmount(price);
                                    orderItemInfoDetailEntity.setOrderTime(orderInfo.optString("orderTime"));
                                    orderItemInfoDetailEntity.setOrderStatus(orderInfo.optString("orderStatus"));
                                    orderItemInfoDetailEntity.setOmsOrderId(orderInfo.optString("omsOrderId"));
                                    OrderInfoDialogEntity dialogEntity = new OrderInfoDialogEntity();
                                    dialogEntity.setDetail(true);
                                    dialogEntity.setDetailEntity(orderItemInfoDetailEntity);
                                    list.add(dialogEntity);

                                }
                            }
                        }
                        dto.setTotalRecord(totalRecord);
                        dto.setCurrentPageNumber(currentPageNumber);
                        dto.setTotalPage(totalPage);
                        dto.setOrderInfoDialogEntityList(list);
                        // Returned as success even when the order array is empty, giving a DTO
                        // with an empty row list.
                        return new CommonNetResult<>(true, dto);
                    }
                }
            }catch (Exception e){
                SuningLog.e(TAG, "_fun#onNetResponse:parse json object occurred exception");
            }
        }
        // Shared exit for every failure after the meta check. It uses a different log code from
        // the early exits and also records the query text.
        LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",getUrl(), LogStatisticsUtils.getLogCode("apporderlist","2101"), "接口成功返回异常:No Data pageNumber = " + pageNumber + " and productName = " + fuzzyQuery,getClass());
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network-level failures return null with only a warning and no statistics log.
        return null;
    }

    @Override
    public String toString() {
        return "QueryCrmOrderListByCustNumTask{" +
                "custNum='" + custNum + '\'' +
                "fuzzyQuery='" + fuzzyQuery + '\'' +
                "pageNumber='" + pageNumber + '\'' +
                '}';
    }
}
