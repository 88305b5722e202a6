/*
 * Plugs forced deletion into the IYXGroupExecuteBizHelper callbacks without state: success goes to
 * deleteMsgSuccess, which only clears the pending pairing, and failure goes to deleteMsgFailed,
 * which clears it and posts a failure event.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper;

import android.content.Context;

import com.mivaro.mobile.yunxin.groupchat.business.bizhelper.IYXGroupExecuteBizHelper;

/**
 * Description : 消息删除助手
 * PackageName : com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper
 */
public class YXGroupFroceDeleteBizHelper implements IYXGroupExecuteBizHelper{
    @Override
    public void executeMsgSuccess(Context context, String msgId) {
        GroupMsgForceDeleteHelper.deleteMsgSuccess(context, msgId);
    }

    @Override
    public void executeMsgFailure(String msgId, String strMsg) {
        GroupMsgForceDeleteHelper.deleteMsgFailed(msgId, strMsg);
    }
}
