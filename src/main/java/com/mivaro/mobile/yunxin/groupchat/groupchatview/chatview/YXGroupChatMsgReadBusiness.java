/*
 * Handles server replies for biz type "0403". When retCode is "1000", it writes the acknowledged
 * message sequence into the local database as the read version of that group. Any other retCode is
 * ignored, and the reply leaves no other trace.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import android.content.Context;

import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;

import java.util.Map;

/**
 * Function:群聊已读业务类
 */
public class YXGroupChatMsgReadBusiness extends BaseYXGroupBusiness {

    private static final String TAG = "YXGroupChatMsgReadBusiness";

    public YXGroupChatMsgReadBusiness(Context context) {
        super(context);
    }

    /**
     * 返回服务器到客户端结构数据
     *
     * @param map 群聊数据
     */
    @Override
    protected void response(Map<String, ?> map) {
        handlePacket(map);
    }

    @Override
    public String getBizType() {
        return "0403";
    }

    /**
     * 处理函数
     *
     * @param map 群聊数据
     */
    private void handlePacket(Map<String, ?> map) {
        Object retCode = getValue(map, "retCode");
        if ("1000".equals(retCode)) {
            // Both values are cast straight to String from the reply map before being passed to
            // the database manager.
            String ackGroupId = (String) getValue(map, "groupId");
            String ackGroupSeq = (String) getValue(map, "msgSeq");
            YXGroupChatDataBaseManager.updateGroupMsgReadVersion(context, ackGroupId, ackGroupSeq);
        }
    }
}
