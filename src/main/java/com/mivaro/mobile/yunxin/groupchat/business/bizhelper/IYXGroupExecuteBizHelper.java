/*
 * Declares the two callbacks that report whether handling a message, identified by its msgId,
 * succeeded or failed.
 */
package com.mivaro.mobile.yunxin.groupchat.business.bizhelper;

import android.content.Context;

/**
 * 消息处理结果回调接口
 */
public interface IYXGroupExecuteBizHelper {

    void executeMsgSuccess(Context context, String msgId);
    void executeMsgFailure(String msgId, String errorMsg);
}
