/*
 * Bundles one payment request: the order id or raw order info, its source and pay type, plus
 * optional channel, installment and display flags. Each constructor fills a different subset and
 * leaves the rest null or false, so readers must allow for unset fields. getMsgSuffix and
 * getCodType turn the source and pay type into short codes.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

public class PayInfo {

    public String mOrderId;
    public String mOrderPrice;
    public PayType mPayType;
    public PayFrom mPayFrom;

    public String enablePayChannels;
    public String periodNum;
    public String freeInterestFlag;
    public String orderInfo;
    public String mPrepareType;

    public boolean isHwg;
    public boolean toCart3;
    public boolean isShowPayLoading;

    public PayInfo(String mOrderId, PayFrom mPayFrom, PayType mPayType) {
        this.mOrderId = mOrderId;
        this.mPayFrom = mPayFrom;
        this.mPayType = mPayType;
    }

    public PayInfo(String mOrderId, PayFrom mPayFrom, PayType mPayType, String enablePayChannels, String periodNum, String freeInterestFlag) {
        this.mOrderId = mOrderId;
        this.mPayFrom = mPayFrom;
        this.mPayType = mPayType;
        this.enablePayChannels = enablePayChannels;
        this.periodNum = periodNum;
        this.freeInterestFlag = freeInterestFlag;
    }

    public PayInfo(String mOrderId, String mOrderPrice, PayFrom mPayFrom, PayType mPayType) {
        this(mOrderId, mPayFrom, mPayType);
        this.mOrderPrice = mOrderPrice;
    }

    public PayInfo(String mOrderId, String mOrderPrice, PayFrom mPayFrom, PayType mPayType, boolean isHwg) {
        this(mOrderId, mOrderPrice, mPayFrom, mPayType);
        this.isHwg = isHwg;
    }

    /**
     * This constructor has no pay type parameter and always sets PREPARE_PAY.
     */
    public PayInfo(String mOrderId, String mOrderPrice, String mPrepareType,
                   PayFrom from) {
        this.mOrderId = mOrderId;
        this.mOrderPrice = mOrderPrice;
        this.mPrepareType = mPrepareType;
        this.mPayFrom = from;
        this.mPayType = PayType.PREPARE_PAY;
    }

    /**
     * Only this constructor fills orderInfo, and it leaves mOrderId null.
     */
    public PayInfo(String orderInfo, boolean isShowPayLoading, PayFrom mPayFrom, PayType mPayType){
        this.orderInfo = orderInfo;
        this.isShowPayLoading = isShowPayLoading;
        this.mPayFrom = mPayFrom;
        this.mPayType = mPayType;
    }

    public void updatePayType(PayType mPayType){
    	this.mPayType = mPayType;
    }
    
    /**
     * True for both ORDER and ORDER_DETAIL; other sources, including null, give false.
     */
    public boolean isOrder(){
        return mPayFrom == PayFrom.ORDER || mPayFrom == PayFrom.ORDER_DETAIL;
    }

    /**
     * Each source maps to one code, e.g. ORDER_DETAIL gives "EA06"; MYEBUY, WAP, DEFAULT, TRIAL,
     * PAY_COMPLETE and a null source all fall through to "EA08".
     */
    public String getMsgSuffix() {
        if (mPayFrom == PayFrom.CART2) {
            return "EA01";
        } else if (mPayFrom == PayFrom.CART3) {
            return "EA02";
        } else if (mPayFrom == PayFrom.ORDER) {
            return "EA03";
        } else if (mPayFrom == PayFrom.ORDER_DETAIL) {
            return "EA06";
        } else if (mPayFrom == PayFrom.PINGO) {
            return "EA07";
        } else {
            return "EA08";
        }
    }

    /**
     * Only the four cash-on-delivery variants map to codes; plain COD, other types and null return
     * an empty string.
     */
    public String getCodType() {
        if (mPayType == PayType.COD_CASH) {
            return "03";
        } else if (mPayType == PayType.COD_POS) {
            return "04";
        } else if (mPayType == PayType.COD_SCAN) {
            return "10";
        } else if (mPayType == PayType.COD_SCAN_SHIP) {
            return "12";
        } else {
            return "";
        }
    }
}
