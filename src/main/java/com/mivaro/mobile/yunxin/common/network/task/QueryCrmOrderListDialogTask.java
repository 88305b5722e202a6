/*
 * Requests one page of the user's orders, optionally filtered by a product-name keyword, and
 * flattens the reply into a single list for a dialog. Callers set the page and keyword through
 * setParams before the task runs. getRequestBody sends them with the app code to the URL taken
 * from YunxinChatConfig. onNetResponse walks appOrderInfoDTO.appOrderInfoList and adds, for each
 * order, one header entry followed by one detail entry per item, then wraps that list and the
 * paging fields in an OrderListDTO. Every failure path returns null, and most of them first record
 * a failure statistic that includes the page and keyword.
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

/**
 * 分页查询订单列表，支持按商品名模糊查询
 */
public class QueryCrmOrderListDialogTask extends SuningJsonTask {
    private static final String TAG = "QueryCrmOrderListDialogTask";
    /**
     * Page to request, kept as text because it goes straight into the request body; empty until
     * setParams is called.
     */
    String pageNumber = "";
    private String productName = "";
    private Context context;

    public QueryCrmOrderListDialogTask(Context context) {
        this.context = context;
    }

    /**
     * Turns the page into text, e.g. 2 becomes "2", and maps a null or empty keyword to "" so the
     * fuzzyQuery pair never carries null.
     */
    public void setParams(int pageNum, String productName) {
        pageNumber = pageNum + "";
        if (TextUtils.isEmpty(productName)) {
            productName = "";
        }
        this.productName = productName;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyOnlineQueryCrmOrderListUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The request carries three pairs: page, keyword and app code. An empty keyword is still
        // sent as "".
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("pageNumber", pageNumber));
        nameValuePairs.add(new BasicNameValuePair("fuzzyQuery", productName));
        nameValuePairs.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nameValuePairs;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject=" + jsonObject);
        String returnFlag = "";
        // A null reply is recorded with code 2102 before returning null.
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:result is null!");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2102")
                    , "接口成功数据为空:No Data pageNumber = " + pageNumber + " and productName = " + productName
                    , getClass());
            return null;
        }
        try {
            OrderListDTO orderListDTO = new OrderListDTO();
            JSONObject appOrderInfoDTO = jsonObject.optJSONObject("appOrderInfoDTO");
            // If appOrderInfoDTO is missing, optJSONObject yields null and this call throws a
            // NullPointerException, which the catch block below records as a 2102 failure.
            returnFlag = appOrderInfoDTO.optString("returnFlag");
            // Only an exact "Y" counts as success. Any other flag, including an absent one (empty
            // string), is recorded with code 2101 and returns null.
            if (!"Y".equals(returnFlag)) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2101")
                        , "接口成功返回异常:No Data pageNumber = " + pageNumber + " and productName = " + productName
                        , getClass());
                return null;
            }
            // Paging values are copied into the DTO as text without any parsing or checks.
            String currentPageNumber = appOrderInfoDTO.optString("currentPageNumber");
            String totalPage = appOrderInfoDTO.optString("totalPage");
            String totalRecord = appOrderInfoDTO.optString("totalRecord");
            JSONArray appOrderInfoList = appOrderInfoDTO.optJSONArray("appOrderInfoList");
            // When the order array is absent, nothing is recorded and control falls through to the
            // final return null.
            if (appOrderInfoList != null) {
                List<OrderInfoDialogEntity> orderInfoDialogEntityList = new ArrayList<>();
                OrderItemInfoTitleEntity titleEntity;
                OrderItemInfoDetailEntity detailEntity;
                int size = appOrderInfoList.length();
                for (int i = 0; i < size; i++) {//订单个数
                    JSONObject object = appOrderInfoList.getJSONObject(i);
                    titleEntity = new OrderItemInfoTitleEntity();
                    // The order total is reformatted to two decimals, e.g. "12.5" becomes "12.50".
                    // If parsing fails, the raw text is kept and only an error line is logged.
                    String totalAmount = object.optString("totalAmount");
                    if (!TextUtils.isEmpty(totalAmount)) {
                        DecimalFormat df = null;
                        try {
                            df = new DecimalFormat("0.00");
                            double total = Float.parseFloat(totalAmount);
                            totalAmount = df.format(total);
                        } catch (Exception e) {
                            SuningLog.e(TAG, "string format occur exception:" + e);
                        }
                    }
                    titleEntity.setTime(object.optString("orderTime"));
                    titleEntity.setState(object.optString("orderStatus"));
                    titleEntity.setId(object.optString("orderId"));
                    titleEntity.setPriceAmount(totalAmount);//订单总价格
                    titleEntity.setOmsOrderId(object.optString("omsOrderId"));//OMS订单号
                    // The header entry is added before its items and is marked as not a detail.
                    // The dialog list therefore alternates header, items, header, items.
                    OrderInfoDialogEntity orderInfoDialogEntityHead = new OrderInfoDialogEntity();
                    orderInfoDialogEntityHead.setDetail(false);
                    orderInfoDialogEntityHead.setTitleEntity(titleEntity);
                    orderInfoDialogEntityList.add(orderInfoDialogEntityHead);
                    JSONArray itemList = object.optJSONArray("itemList");
                    if (itemList != null) {
                        int itemSize = itemList.length();
                        for (int j = 0; j < itemSize; j++) {//一个订单有几件商品
                            // optJSONObject returns null for an entry that is not an object. The
                            // next line then throws, and the catch block discards the whole page.
                            JSONObject object2 = itemList.optJSONObject(j);
                            detailEntity = new OrderItemInfoDetailEntity();

                            detailEntity.setImgUrl(object2.optString("imgUrl"));
                            detailEntity.setProdName(object2.optString("prodName"));
                            detailEntity.setPrice(object2.optString("price"));
                            // 数量去掉小数部分
                            String quantityTemp = "";
                            // Drops the fraction from the quantity, e.g. "3.00" becomes "3".
                            // Because the test is index > 0, a value with no dot, or one starting
                            // with a dot such as ".5", is kept unchanged.
                            if (object2.optString("quantity").indexOf(".") > 0) {
                                quantityTemp = object2.optString("quantity").substring(0, object2.optString("quantity").indexOf("."));
                            } else {
                                quantityTemp = object2.optString("quantity");
                            }
                            detailEntity.setQuantity(quantityTemp);
                            // Count is the number of items in this order and is repeated on each
                            // of its items, e.g. an order with 3 items gives "3" on all three.
                            detailEntity.setCount(itemSize + "");
                            detailEntity.setVendorCode(object2.optString("vendorCode"));//商家编码
                            // Order-level fields are copied onto each detail, so a detail entry
                            // alone identifies its order, time, status and total.
                            detailEntity.setOrderId(object.optString("orderId"));//订单编号
                            detailEntity.setPriceAmount(totalAmount + "");//订单总价格
                            detailEntity.setOrderTime(object.optString("orderTime"));//订单时间
                            detailEntity.setOrderStatus(object.optString("orderStatus"));//订单状态
                            detailEntity.setItemId(object2.optString("itemId"));//SKU编号
                            detailEntity.setOmsOrderId(object.optString("omsOrderId"));//OMS订单号
                            // The header's self flag and name are rewritten for every item, so in
                            // an order whose items differ in type, the last item decides. For the
                            // matched type, the item's vendor code is replaced by a fixed
                            // constant. optString never returns null, so equals cannot throw here.
                            if (object2.optString("orderType").equals("苏宁自营")) {
                                titleEntity.setSelf(true);
                                titleEntity.setName("苏宁自营");
                                detailEntity.setVendorCode("0000000000");

                            } else {
                                titleEntity.setSelf(false);
                                titleEntity.setName("平台商户");
                            }

                            OrderInfoDialogEntity orderInfoDialogEntity = new OrderInfoDialogEntity();
                            orderInfoDialogEntity.setDetail(true);
                            orderInfoDialogEntity.setDetailEntity(detailEntity);
                            orderInfoDialogEntityList.add(orderInfoDialogEntity);
                        }
                    }
                }
                // Paging fields and the flattened list are set only on this path; an empty order
                // array still yields a success result with an empty list.
                orderListDTO.setTotalRecord(totalRecord);
                orderListDTO.setCurrentPageNumber(currentPageNumber);
                orderListDTO.setTotalPage(totalPage);
                orderListDTO.setOrderInfoDialogEntityList(orderInfoDialogEntityList);
                return new CommonNetResult<>(true, orderListDTO);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:parse json object occurred exception");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "云信会话页面", getUrl(), LogStatisticsUtils.getLogCode("apporderlist", "2102")
                    , "接口成功数据为空:Exception pageNumber = " + pageNumber + " and productName = " + productName
                    , getClass());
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
        return "QueryCrmOrderListDialogTask{" +
                "pageNumber='" + pageNumber + '\'' +
                "productName='" + productName + '\'' +
                '}';
    }
}
