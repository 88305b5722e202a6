/*
 * Defines the transaction service contract: cart, delivery selection, payment and coupon
 * operations, plus a registry through which separate implementations are plugged in under integer
 * type codes. Callers register an implementation for each area with register and can fetch it back
 * with get. Most operations return nothing and report their outcome through the callback argument
 * they are given. getVersion, getCartNum and getDeviceIdWithSNPay return their values directly.
 */
package com.mivaro.service.ebuy.service.transaction;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.transaction.modle.AddCartCallback;
import com.mivaro.service.ebuy.service.transaction.modle.DeliveryInfo;
import com.mivaro.service.ebuy.service.transaction.modle.GetCouponCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponCallback;
import com.mivaro.service.ebuy.service.transaction.modle.GetEbuyCouponParams;
import com.mivaro.service.ebuy.service.transaction.modle.MergeCallback;
import com.mivaro.service.ebuy.service.transaction.modle.PayInfo;
import com.mivaro.service.ebuy.service.transaction.modle.ProductParam;
import com.mivaro.service.ebuy.service.transaction.modle.QueryECStatusCallback;
import com.mivaro.service.ebuy.service.transaction.modle.QueryECStatusPage;
import com.mivaro.service.ebuy.service.transaction.modle.QueryPayCallback;
import com.mivaro.service.ebuy.service.transaction.modle.QuickBuyCallback;
import com.mivaro.service.ebuy.service.transaction.modle.TSSystemProperty;

import java.util.List;

/**
 * Extends the base service type, so an implementation must also supply that type's serve and
 * application lifecycle methods, as TransactionServiceImpl does.
 */
public interface TransactionService extends SuningService {

    /**
     * Type codes used as keys for register and get. In TransactionServiceImpl, TYPE_CART1 handles
     * cart and quick-buy calls, TYPE_CART2 handles delivery and version calls, TYPE_PAY handles
     * payment and TYPE_COUPON handles coupon calls.
     */
    int TYPE_CART1 = 1;
    int TYPE_CART2 = 2;
    int TYPE_PAY = 3;
    int TYPE_COUPON = 4;

    /**
     * Stores an implementation under a type code; the TransactionServiceImpl version replaces
     * whatever was registered before under the same code.
     */
    void register(int type, TransactionService implement);

    /**
     * Returns the implementation registered for the code, or null when nothing is registered under
     * it.
     */
    TransactionService get(int type);

    /**
     * 获取当前版本号
     *
     * @return 当前版本号
     */
    String getVersion();

    /**
     * 获取指定版本TS system property
     */
    String getVersion(TSSystemProperty systemProperty);

    /**
     * 跳转至购物车
     */
    @Deprecated
    void toCartActivity(Activity activity);

    /**
     * 贝贝专属购物车快速下单
     * 立即购买贝贝专属商品
     * product code形式如下: {"productCode":"11231","baoZhuangNumber":"1","presentProductCode":"","collocateName":"","promption":"0","buyNum":"2","salePlanID":"","vendorCode":"000000"}
     * PS:加入购物车按贝贝专属流程走
     */
    void buy(Activity activity, String productCode, QuickBuyCallback callback);

    /**
     * 贝贝专属购物车快速下单
     * 商品加入购买车贝贝专属流程
     * product code形式如下: {"productCode":"11231","baoZhuangNumber":"1","presentProductCode":"","collocateName":"","promption":"0","buyNum":"2","salePlanID":"","vendorCode":"000000"}
     * PS:加入购物车按贝贝专属流程走
     */
    void add(Activity activity, String productCode, String shopCode, AddCartCallback callback);

    /**
     * @return 0     Cart_Cookie中获取不到购物车，购物车为空<br/>
     * 大于0   正常获取购物车中数量(含已选和未选)<br/>
     * -1    所有异常
     */
    int getCartNum();

    /**
     * 信用卡下单
     * 快速下单至购物车
     * product code形式如下: {"productCode":"11231","baoZhuangNumber":"1","presentProductCode":"","collocateName":"","promption":"0","buyNum":"2","salePlanID":"","vendorCode":"000000"}
     */
    void buyV2(Activity activity, ProductParam productParam, QuickBuyCallback callback);

    /**
     * 信用卡下单
     * 添加至购物车
     * product code形式如下: {"productCode":"11231","baoZhuangNumber":"1","presentProductCode":"","collocateName":"","promption":"0","buyNum":"2","salePlanID":"","vendorCode":"000000"}
     */
    void addCartV2(Activity activity, ProductParam productParam, AddCartCallback callback);

    /**
     * 信用卡下单
     * 快速下单至购物车
     * product code形式如下: {"productCode":"11231","baoZhuangNumber":"1","presentProductCode":"","collocateName":"","promption":"0","buyNum":"2","salePlanID":"","vendorCode":"000000"}
     */
    void buyV2(Activity activity, List<ProductParam> productParams, QuickBuyCallback callback);

    /**
     * 信用卡下单
     * 添加至购物车
     * product code形式如下: {"productCode":"11231","baoZhuangNumber":"1","presentProductCode":"","collocateName":"","promption":"0","buyNum":"2","salePlanID":"","vendorCode":"000000"}
     */
    void addCartV2(Activity activity, List<ProductParam> productParams, AddCartCallback callback);

    /**
     * 快速下单至购物车
     * v3 多余v2 增加ispick参数
     */
    void buyV3(Activity activity, ProductParam productParam, QuickBuyCallback callback);

    /**
     * 添加购物车
     * v3 多余v2 增加ispick参数
     */
    void addCartV3(Activity activity, ProductParam productParam, AddCartCallback callback);

    /**
     * 快速下单至购物车
     * v3 多余v2 增加ispick参数
     */
    void buyV3(Activity activity, List<ProductParam> productParams, QuickBuyCallback callback);

    /**
     * 添加购物车
     * v3 多余v2 增加ispick参数
     */
    void addCartV3(Activity activity, List<ProductParam> productParams, AddCartCallback callback);

    /**
     * 更新TS SDK中tempCartId
     */
    void updateTempCartId(String tempCartId);

    /**
     * 更新TS SDK中totalProductNum
     */
    void updateProductTotalNum(String totalProductNum);

    /**
     * 合并登陆前后的购物车
     */
    void merge(MergeCallback callback);

    /**
     * 预查询
     * 用于提高单品页到购物车页跳转速度
     */
    void preQuery();

    /**
     * 告知SDK当前需要重新cart/query页面刷新数据
     */
    void setNeedRefreshCart(boolean needRefreshCart);

    /**
     * 配送方式查询
     */
    void queryDeliveryList(Activity activity,
                           QueryDeliveryListCallback callback);

    /**
     * 配送方式选择及提交订单
     */
    void selectDelivery(Activity activity, int deliveryType, Bundle bundle);

    /**
     * 跳转收银台
     *
     * @param orderNos       多个订单号以半角逗号（,）或问号（?）拼接
     * @param payLoad        订单信息（orderNos）+业务参数（bizParams）+拓展信息
     */
    void toEppSDKPay(Activity activity, String orderNos, String payLoad, PayCallback payCallback);

    /**
     * 发起银联支付
     */
    void pay(Activity activity, PayInfo payInfo, PayCallback payCallback);

    /**
     * 支付完成后查询
     *
     * @param requestNo 银联支付发起时生成的requestNo
     */
    void queryPay(Activity activity, String requestNo, @NonNull QueryPayCallback callback);

    /**
     * 切换支付方式
     */
    void changeCod(Activity activity, PayInfo payInfo);

    /**
     * 获取与snPay 一致的设备Id
     */
    String getDeviceIdWithSNPay();

    /**
     * 领取易购优惠券
     *
     * @param activity    Activity
     * @param params      领取优惠券所需的商品和店铺信息
     * @param getCallback 领取结果回调
     */
    void getEbuyCoupon(Activity activity, GetEbuyCouponParams params, GetEbuyCouponCallback
            getCallback);

    /**
     * @param index 第N屏
     */
    void getEbuyCoupon(Activity activity, GetEbuyCouponParams params, int index,
                       GetEbuyCouponCallback getCallback);

    /**
     * 查询优惠券领取状态
     */
    void queryEbuyCouponStatus(QueryECStatusPage page, String vendorCode, QueryECStatusCallback queryECStatusCallback);

    /**
     * 云钻&易钻
     *
     * @param parameterType 0x01:APP_FUSE_TEST 0x02:PIC_FUSE_TEST
     */
    void getEbuyCloudCoupon(Activity activity,
                            String bizCustNO, String parameterType, GetCouponCallback getCallback);

    /**
     * 兴趣圈栏目接口
     *
     * @param channelId option:  渠道编码 APP:首页浮层 UPV_BIBEI:促销页
     */
    void getEbuyInterestCoupon(Activity activity, String channelId, String promotionCode,
                               GetCouponCallback callback);

    /**
     * Result of queryDeliveryList: success delivers the list of delivery options, and fail carries
     * a failure message instead.
     */
    interface QueryDeliveryListCallback {
        void success(List<DeliveryInfo> list);

        void fail(String queryVendorInfoFailMsg);
    }

    /**
     * Payment outcome reported by toEppSDKPay and pay. The three methods separate success,
     * cancellation or an exceptional case, and failure with an error message. success returns a
     * boolean to the implementation that calls it.
     */
    interface PayCallback {
        boolean success();

        void cancel(); //取消或异常情况

        void fail(String errorMsg);
    }
}
