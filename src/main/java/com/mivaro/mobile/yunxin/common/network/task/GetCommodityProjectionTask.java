/*
 * Asks the server to project a product link into a displayable card. setParams takes a
 * GoodsShadowResultEntity whose requestUrl is sent with a city code, the app code and a fixed
 * fromType, and the response is written back into that same entity. Callers can read the outcome
 * from its isRequest, requestResult and resultEntity fields as well as from the CommonNetResult
 * that wraps it. A reply with a CommodityProjection object and a non-empty name succeeds; a
 * missing name, price or image each logs a failure statistic, but only a missing name makes the
 * request fail. setParams must run before the request, since every callback dereferences
 * goodsShadow.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCommodityProjectionTask extends FormBaseTask {

    private static final String TAG = "GetCommodityProjectionTask";
    /**
     * Sent unchanged with every request; nothing in this class changes it.
     */
    private String fromType = "2";
    /**
     * 商品url地址
     */
    private String productUrl;
    /**
     * 城市码
     */
    private String cityCode;
    /**
     * Shared with the caller: the callbacks mutate this instance in place and return it inside the
     * result.
     */
    private GoodsShadowResultEntity goodsShadow;
    private Context context;

    public GetCommodityProjectionTask(Context context) {
        this.context = context;
    }

    public void setParams(GoodsShadowResultEntity goodsShadow, String cityCode) {
        // goodsShadow must not be null; its requestUrl becomes the productUrl form parameter.
        this.productUrl = goodsShadow.requestUrl;
        this.cityCode = cityCode;
        this.goodsShadow = goodsShadow;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("fromType", fromType));
        list.add(new BasicNameValuePair("productUrl", productUrl));
        list.add(new BasicNameValuePair("cityCode", cityCode));
        // The app code is read from config each time the body is built, not stored on the task.
        list.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return list;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinCommodityProjectionUrl();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            // A null reply counts as a failure: isRequest records that a request was made and
            // requestResult that it did not succeed.
            goodsShadow.isRequest = true;
            goodsShadow.requestResult = false;
            return new CommonNetResult<>(false, goodsShadow);
        }

        try {
            JSONObject resultJsonObject = jsonObject.optJSONObject("CommodityProjection");
            // The value read from cityCode is only logged and plays no part in the outcome.
            String resultCode = jsonObject.optString("cityCode");
            SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultCode);
            SuningLog.i(TAG, "_fun#onNetResponse:resultJsonObject = " + resultJsonObject);
            if (resultJsonObject != null) {
                ProductEntity productEntity = new ProductEntity();
                String productUrl = resultJsonObject.optString("commodityUrl");
                String productName = resultJsonObject.optString("commodityName");
                if (TextUtils.isEmpty(productName)) {
                    // A statistic is logged for each empty field on its own, so a reply missing
                    // name, price and image produces three entries.
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail
                            (context, "云信会话页面", getUrl(),
                                    LogStatisticsUtils.getLogCode("appyxproductshadowtitle", "2102"),
                                    "商品投影-商品名称为空" + "_" + productUrl);
                }
                String productHot = resultJsonObject.optString("commodityHot");
                String productPrice = resultJsonObject.optString("commodityPrice");
                if (TextUtils.isEmpty(productPrice)) {
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail
                            (context, "云信会话页面", getUrl(),
                                    LogStatisticsUtils.getLogCode("appyxproductshadowprice", "2102"),
                                    "商品投影-商品价格为空" + "_" + productUrl);
                }
                String productQualityStar = resultJsonObject.optString("commodityQualityStar");
                String productImageUrl = resultJsonObject.optString("commodityImageUrl");
                if (TextUtils.isEmpty(productImageUrl)) {
                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail
                            (context, "云信会话页面", getUrl(),
                                    LogStatisticsUtils.getLogCode("appyxordershadowpic", "2102"),
                                    "商品投影-商品图片为空" + "_" + productUrl);
                }
                // The entity is filled before the name check, but it is attached to goodsShadow
                // only on success.
                productEntity.setGName(productName);
                productEntity.setHot(productHot);
                productEntity.setPrice(productPrice);
                productEntity.setQualityStar(productQualityStar);
                productEntity.setImageUrl(productImageUrl);
                productEntity.setUrl(productUrl);
                //商品名称为空,不显示商品投影
                if (TextUtils.isEmpty(productName)) {
                    goodsShadow.isRequest = true;
                    goodsShadow.requestResult = false;
                    return new CommonNetResult<>(false, goodsShadow);
                }
                SuningLog.i(TAG, "_fun#onNetResponse:goodsShadow = " + goodsShadow);
                // On success resultEntity, isRequest and requestResult are all set; e.g. a reply
                // with commodityName "X" and an empty price still succeeds, with an empty price.
                goodsShadow.resultEntity = productEntity;
                goodsShadow.isRequest = true;
                goodsShadow.requestResult = true;
                return new CommonNetResult<>(true, goodsShadow);
            } else {
                SuningLog.w(TAG, "_fun#onNetResponse:response body is null");
                goodsShadow.isRequest = true;
                goodsShadow.requestResult = false;
                return new CommonNetResult<>(false, goodsShadow);
            }
        } catch (Exception e) {
            // Unlike the other failure paths, an exception leaves isRequest and requestResult with
            // whatever values they had before.
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
            return new CommonNetResult<>(false, goodsShadow);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Sets the same flags as a null reply, so these fields alone do not tell a network error
        // from an empty response.
        goodsShadow.isRequest = true;
        goodsShadow.requestResult = false;
        return new CommonNetResult<>(false, goodsShadow);
    }

    @Override
    public String toString() {
        // goodsShadow is left out of the string; only the three request parameters appear.
        return "GetCommodityProjectionTask{" +
                "fromType='" + fromType + '\'' +
                ", productUrl='" + productUrl + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
