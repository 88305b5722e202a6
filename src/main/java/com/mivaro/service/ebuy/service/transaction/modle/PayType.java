/*
 * Every payment method a payment can use; PayInfo compares the COD variants and PREPARE_PAY, and
 * QueryPayResult returns COD_POS and COD_CASH.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

public enum PayType {
	//APP支付的类型
	ALIPAY, AL_CREDIT_PAY, AL_HUABEI_PAY,ALIPAY_WITH_ORDERINFO,EPAY_WAP,EPAY_WAP_HAS_PAY,EPAY_SDK,EPP_SUB_CREDIT,EPP_RXD,EPP_SUB,EPP_ADD_CARD,
    UNIONPAY, STORE_PAY, COD, COD_CASH, COD_POS,
    COD_SCAN, COD_SCAN_SHIP,COUPON_HAS_PAY,PREPARE_PAY,OTHER_PAY, TELE,EPP_RXD_RENT,EPP_SINGLE_CLICK_PAY,WXPAY,WXPAY_WITH_ORDERINFO,WXPAY_WAP
}
