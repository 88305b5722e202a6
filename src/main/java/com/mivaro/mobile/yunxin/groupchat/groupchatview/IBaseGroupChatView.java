/*
 * Adds to the base chat view contract the group-only callbacks a presenter drives: opening a
 * member's detail, mentioning a member and force-deleting a message.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.ui.base.YXChatContract;

/**
 * 群聊View接口
 */

public interface IBaseGroupChatView extends YXChatContract.BaseChatView {


    void jumpGroupMemberDetailView(GroupMemberEntity entity);

    // @ 指定的群成员
    void at(GroupMemberEntity entity);


    void forceDelete(MsgEntity entity);
}
