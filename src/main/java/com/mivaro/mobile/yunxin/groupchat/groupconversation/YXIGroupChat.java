/*
 * Group chat query contract; both methods take a Context and return nothing.
 */
package com.mivaro.mobile.yunxin.groupchat.groupconversation;

import android.content.Context;

/**
 * 类说明：群聊查询群列表接口
 */
public interface YXIGroupChat {
    /**
     * 查询群会话列表
     */
    void queryGroupConversationList(Context ctx);

    /**
     * Being void, implementations must deliver the switch result themselves.
     */
    void getGroupSwitch(Context ctx);
}
