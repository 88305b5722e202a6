/*
 * Registers handling for group info changes under biz "0402". The constructor builds a notice
 * business and a receipt business on the same context, then passes them to addRequestAndResponse,
 * with the notice business first and the receipt business second.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz;

import android.content.Context;

import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;

/**
 * 群组信息修改
 */
public class YXGroupChatGroupInfoChangeBusiness extends BaseYXGroupBusiness {

    private static final String TAG = "YXGroupChatGroupInfoCha";

    public YXGroupChatGroupInfoChangeBusiness(Context context) {
        super(context);
        YXGroupInfoChangeReceiptBusiness receiptBusiness = new YXGroupInfoChangeReceiptBusiness(context);
        YXGroupInfoChangeNoticeBusiness noticeBusiness = new YXGroupInfoChangeNoticeBusiness(context);
        addRequestAndResponse(noticeBusiness, receiptBusiness);
    }

    @Override
    public String getBizType() {
        return "0402";
    }
}
