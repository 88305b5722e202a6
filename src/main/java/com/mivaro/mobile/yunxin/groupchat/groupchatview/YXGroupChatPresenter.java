/*
 * Presenter for the group chat screen that passes member-detail, mention and force-delete requests
 * on to its attached group view. It sends read receipts through a shared helper and reports the
 * opening of a group chat through a one-off background task.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.UploadOpenGroupTask;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;

public class YXGroupChatPresenter extends YXChatPresenter{

    public YXGroupChatPresenter(IBaseGroupChatView view) {
        super(view);
    }

    public IBaseGroupChatView getGroupView(){
        // The constructor only accepts an IBaseGroupChatView, so this downcast of the base view
        // holds for any view set through it.
        return (IBaseGroupChatView) mView;
    }

    public void at(GroupMemberEntity entity) {
        // Drops the request when no view is attached, so a call after detach does nothing.
        if(!isViewAttached()){
            return;
        }
        getGroupView().at(entity);
    }

    public void forceDelete(MsgEntity msg) {
        if(!isViewAttached()){
            return;
        }
        getGroupView().forceDelete(msg);
    }

    /**
     * Needs no attached view; the receipt goes straight to the helper singleton.
     */
    public void sendMsgReadPacket(String msgId, long sequence, String group) {
        YXGroupChatMsgHelper.getInstance().sendMsgReadPacket(msgId, sequence, group);
    }

    /**
     * 上报打开群聊
     * @param context context
     * @param extendInfo extendInfo
     */
    public void uploadOpenGroup(Context context, String extendInfo){
        // A new task is built on each call, with the page name fixed to the group chat fragment's
        // class name.
        UploadOpenGroupTask task = new UploadOpenGroupTask(context);
        task.setParams(extendInfo);
        task.setPageName("com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatFragment");
        task.execute();
    }

    // 跳转群成员详情页
    public void jumpGroupMemberDetail(GroupMemberEntity entity) {
        if(!isViewAttached()){
            return;
        }
        getGroupView().jumpGroupMemberDetailView(entity);
    }
}
