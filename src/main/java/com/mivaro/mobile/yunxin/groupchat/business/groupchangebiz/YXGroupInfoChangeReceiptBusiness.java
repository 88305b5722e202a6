/*
 * Handles the server's reply to a group-change request that this client sent, marking the pending
 * message as succeeded or failed. The reply's msgType selects a helper, retCode decides which
 * helper method runs, and the header id names the message the helper updates. Failures are also
 * reported through LogStatisticsUtils.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupPlusBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.IResponse;
import com.mivaro.mobile.yunxin.groupchat.business.bizhelper.IYXGroupExecuteBizHelper;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper.YXGroupCancelBizHelper;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper.YXGroupFroceDeleteBizHelper;

import java.util.Map;

public class YXGroupInfoChangeReceiptBusiness extends BaseYXGroupPlusBusiness implements IResponse {

    private static final String TAG = "YXGroupInfoChangeReceip";

    public YXGroupInfoChangeReceiptBusiness(Context context) {
        super(context, null);
    }

    @Override
    public void response(Header header, Map<String, ?> extensionMap) {
        String messageId = header.getId();
        String retCode = (String) extensionMap.get("retCode");
        String chatType = (String) extensionMap.get("chatType");

        SuningLog.i(TAG, "_fun#response:retCode = " + retCode);
        SuningLog.i(TAG, "_fun#response:chatType = " + chatType);

        IYXGroupExecuteBizHelper chatBizHelper = createHelper((String) extensionMap.get("msgType"));
        //1000 成功
        if ("1000".equals(retCode)) {
            SuningLog.i(TAG, "_fun#response:send message success");
            chatBizHelper.executeMsgSuccess(context, messageId);
        } else {
            SuningLog.i(TAG, "_fun#response:send message failed");
            chatBizHelper.executeMsgFailure(messageId, "消息发送失败");
            // The failure is also recorded as a socket statistics entry that includes the returned
            // code.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "",
                    LogStatisticsUtils.getLogCode("appsocket", "2100011"), "响应状态码错误 code = " + retCode);
        }
    }


    private IYXGroupExecuteBizHelper createHelper(String msgType) {
        // Type "10009" gets the cancel helper. Every other msgType, including null, gets the
        // force-delete helper, and each reply gets a new instance.
        if ("10009".equals(msgType)) {
            return new YXGroupCancelBizHelper();
        } else {
            return new YXGroupFroceDeleteBizHelper();
        }
    }
}
