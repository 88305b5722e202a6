/*
 * Bundles group message sending and receiving under biz type 0400: the constructor builds one send
 * and one receive business with the same context and user service, then registers them as a pair
 * through addRequestAndResponse, receive first and send second.
 */
package com.mivaro.mobile.yunxin.groupchat.business.msgbiz;

import android.content.Context;

import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;

/**
 * Description : 消息收发业务
 * PackageName : com.mivaro.mobile.yunxin.groupchat.business.msgbiz
 */
public class YXGroupBusiness extends BaseYXGroupBusiness {
    private static final String TAG = "YXGroupNewMessageBusine";

    public YXGroupBusiness(Context context, YXUserService userService) {
        super(context);
        YXGroupSendMessageBusiness sendMessageBusiness = new YXGroupSendMessageBusiness(context, userService);
        YXGroupReceiveMessageBusiness receiveMessageBusiness = new YXGroupReceiveMessageBusiness(context, userService);
        addRequestAndResponse(receiveMessageBusiness, sendMessageBusiness);
    }

    @Override
    public String getBizType() {
        return "0400";
    }
}
