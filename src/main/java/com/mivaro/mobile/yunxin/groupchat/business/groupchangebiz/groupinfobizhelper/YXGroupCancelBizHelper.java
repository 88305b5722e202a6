/*
 * Plugs message withdrawal into the IYXGroupExecuteBizHelper callback interface, holding no state
 * and mapping success and failure one-to-one onto GroupMsgCancelHelper.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper;

import android.content.Context;

import com.mivaro.mobile.yunxin.groupchat.business.bizhelper.IYXGroupExecuteBizHelper;

/**
 * Description : 撤销助手
 * PackageName : com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper
 */
public class YXGroupCancelBizHelper implements IYXGroupExecuteBizHelper{
    /**
     * Routes the execute callbacks for message withdrawal to GroupMsgCancelHelper.
     */
    @Override
    public void executeMsgSuccess(Context context, String msgId) {
        GroupMsgCancelHelper.cancelMsgSuccess(context, msgId);
    }

    @Override
    public void executeMsgFailure(String msgId, String strMsg) {
        // strMsg is passed on as the second argument; the event id comes from the msgId lookup.
        GroupMsgCancelHelper.cancelMsgFailed(msgId, strMsg);
    }
}
