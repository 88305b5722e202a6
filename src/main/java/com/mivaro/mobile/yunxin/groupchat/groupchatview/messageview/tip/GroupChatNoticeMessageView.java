/*
 * Renders a group-chat tip line. On each bind it looks up the sender in a member map supplied from
 * outside, rewrites the message's own content for recall, forced-delete, placeholder and join
 * notices, and then shows that content in a single text view. setGroupMembers must be called
 * before showMessage, because binding stops before any text is set while the map is null. The
 * content is written back into the message, so later binds and any other reader of the message see
 * the rewritten text.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.tip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseTimeMessageView;

import java.util.List;
import java.util.Map;

/**
 * File Description: 群聊中的提示类消息
 */
public class GroupChatNoticeMessageView extends BaseTimeMessageView {

    protected TextView mCommonTipText;
    protected GroupMemberEntity mMessageFrom;
    /**
     * Member lookup keyed by the raw sender id from getFrom(); it is filled only through
     * setGroupMembers.
     */
    private Map<String, GroupMemberEntity> groupMembers;

    public GroupChatNoticeMessageView(Context context) {
        this(context, null);
    }

    public GroupChatNoticeMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mCommonTipText = findViewById(R.id.tip_text);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity currentConversation, List<MsgEntity> messageList, int messagePosition) {
        super.showMessage(activity, msgEntity, currentConversation, messageList, messagePosition);
        if (mMessage == null) {
            return;
        }
        if (groupMembers == null) {
            return;
        }
        // This may be null when the sender is not in the map; each branch below that needs a name
        // then falls back to the raw sender id or to an empty prefix.
        mMessageFrom = groupMembers.get(mMessage.getFrom());

        if ("10009".equals(msgEntity.getMsgType())) {//撤回消息
            if (mMessage.isReceiveMsg()) {
                String name = mMessageFrom != null ? mMessageFrom.getName() : mMessage.getFrom();
                mMessage.setMsgContent(name + "撤回了一条消息");
            } else {
                mMessage.setMsgContent("您撤回了一条消息");
            }
        } else if ("10008".equals(msgEntity.getMsgType())) {//后台撤回
            mMessage.setMsgContent("已被强制删除");
        }  else if ("400".equals(msgEntity.getMsgType()) && !("10000".equals(msgEntity.getSubBiz()) && "加入了群聊".equals(mMessage.getMsgContent()))) {//替换内容中的昵称占位符

            // Reached for type 400 except the plain join notice with sub-business 10000. Content
            // without either placeholder is left unchanged, and the helper receives both the
            // sender id and the resolved name.
            if (mMessage.getMsgContent().contains("{nickName}") || mMessage.getMsgContent().contains("{admin}")) {

                String name = mMessageFrom != null ? mMessageFrom.getName() : mMessage.getFrom();
                String aditContent = GroupMessageUtils.replaceContentHasSpecialStr(context, mMessage.getMsgContent(), mMessage.getFrom(), name);
                mMessage.setMsgContent(aditContent);

            }
        } else if ("400".equals(msgEntity.getMsgType())
                && "10000".equals(msgEntity.getSubBiz())) {//入群通知

            // Only the exact text 加入了群聊 gets the sender's name as a prefix, so a member named A
            // yields A加入了群聊, and an unknown sender leaves the text as it is. On a later bind the
            // prefixed text no longer matches, so the name is not added twice.
            if (!TextUtils.isEmpty(mMessage.getMsgContent()) && "加入了群聊".equals(mMessage.getMsgContent())) {
                String aditContent = mMessageFrom != null ? mMessageFrom.getName() : "";
                aditContent += mMessage.getMsgContent();
                mMessage.setMsgContent(aditContent);
            }
        }

        ViewUtils.setViewVisibility(mCommonTipText, View.VISIBLE);
        mCommonTipText.setText(mMessage.getMsgContent());
    }

    @Override
    protected boolean isServerMsg() {
        return mMessage != null && mMessage.isReceiveMsg();
    }

    public void setGroupMembers(Map<String, GroupMemberEntity> groupMembers) {
        this.groupMembers = groupMembers;
    }

    @Override
    public int[] getMenuItems() {
        return null;
    }

    @Override
    protected String getMenuCopyText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_group_notice_view;
    }
}
