/*
 * Group message bubbles delegate their shared actions to this helper: avatar taps, member name and
 * role tag, recall, delete and force delete. It holds the presenter and context passed in by the
 * bubble. Group-only actions go through YXGroupChatPresenter. Delete first updates the local
 * database and then asks the presenter to remove the item from the list. Recall and delete log a
 * click event through YunXinDepend; force delete logs its event only when confirmed.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.YXGroupChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;

import java.util.List;

/**
 * Function: 群聊消息气泡的公共处理（头像、成员名称、撤回与删除）.
 */

public class BaseGroupMessageView {

    /**
     * Typed as the general chat presenter; the group-only calls below check for or cast to
     * YXGroupChatPresenter.
     */
    private YXChatPresenter mPresenter;
    private Context context;

    public BaseGroupMessageView(YXChatPresenter presenter, Context context) {
        mPresenter = presenter;
        this.context = context;
    }

    /**
     * A long press on an avatar mentions that member through the group presenter. With any other
     * presenter it does nothing.
     */
    public void onAvatarLongClick(GroupMemberEntity groupMemberEntity) {
        if (mPresenter != null && mPresenter instanceof YXGroupChatPresenter) {
            ((YXGroupChatPresenter) mPresenter).at(groupMemberEntity);
        }
    }

    /**
     * A null member clears the name and hides the tag. Role "1" shows 团长 and role "2" shows 群主;
     * any other role hides the tag.
     */
    public void showGroupLeftName(GroupMemberEntity memberEntity, TextView userName, TextView userTag) {
        if (memberEntity == null) {
            userName.setText("");
            userTag.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(memberEntity.getName())) {
                userName.setText("");
            } else {
                userName.setText(memberEntity.getName());
            }
            if ("1".equals(memberEntity.getGroupMemberRole())) {
                //团长
                userTag.setVisibility(View.VISIBLE);
                userTag.setText("团长");
            } else if ("2".equals(memberEntity.getGroupMemberRole())) {
                //群主
                userTag.setVisibility(View.VISIBLE);
                userTag.setText("群主");
            } else {
                userTag.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The click event is logged before the activity check, so it is recorded even when nothing
     * else happens.
     */
    public void cancel(SuningBaseActivity mActivity, MsgEntity mMessage) {
        //云信logo/撤回消息/使用此类型
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110203");
        if (mActivity == null) {
            return;
        }
        // Without network the user only sees an alert, and its confirm button does nothing.
        if (!NetworkUtil.isNetworkAvailable(mActivity.that)) {
            View.OnClickListener operation = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
            mActivity.displayChatAlertMessage(context.getResources().getString(R.string.chat_cancel_not_error), context.getResources().getString(com.mivaro.mobile.yunxin.ui.R.string.chat_dialog_confirm), operation, true);
        } else {
            // MessageUtils.isShowCancelOption decides whether recall is still allowed; when it is
            // not, a toast reports the two-minute limit.
            if (MessageUtils.isShowCancelOption(mMessage)) {
                if (mPresenter != null) {
                    // The loading view is shown only when a presenter exists to send the recall.
                    mActivity.displayInnerLoadView("消息撤回中...");
                    mPresenter.sendCancelMessage(mMessage);
                }
            } else {
                mActivity.displayToast("撤回消息超过2min");
            }
        }

    }

    public void confirmDelete(MsgEntity mMessage, List<MsgEntity> mMessageList, ConversationEntity mCurConversation) {
        //云信logo/确认删除/使用此类型
        YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110202");
        if (mMessageList == null || mCurConversation == null) {
            return;
        }

        // Tracking for this message id is cancelled in the send monitor before the message is
        // deleted.
        SendMessageMonitor.getInstance().cancelTrack(mMessage.getMsgId());
        int messageListSize = mMessageList.size();
        // The index is taken before the presenter removes the item, and it is -1 when the message
        // is not in the list.
        int position = mMessageList.indexOf(mMessage);
        YXGroupChatDataBaseManager.deleteGroupMessageByMsgId(context, mMessage.getMsgId());
        // The conversation preview changes only when the last item is deleted. With five messages,
        // deleting index 4 makes index 3 the new last message. With a single message, the last
        // message is set to null.
        if (position == messageListSize - 1) {
            int nLastPosition = messageListSize - 2;
            MsgEntity nLastMessage = null;
            if (nLastPosition >= 0) {
                nLastMessage = mMessageList.get(nLastPosition);
            }
            YXGroupChatDataBaseManager.updateGroupConversationLastMsg(context, nLastMessage, mCurConversation.getContactId());
        }
        if (mPresenter != null) {
            mPresenter.deleteMessage(position, mMessage);
        }
    }

    /**
     * Shows a dialog with cancel and confirm. Only confirm forces deletion through the group
     * presenter and logs its click event.
     */
    public void forceDelete(final MsgEntity mMessage, SuningBaseActivity mActivity) {
        if (mMessage == null || mActivity == null) {
            return;
        }
        //region 带有取消和确认的弹窗
        //取消按钮监听事件
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        //确认按钮监听事件
        View.OnClickListener operation = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    if (mPresenter instanceof YXGroupChatPresenter && mMessage != null) {
                        ((YXGroupChatPresenter) mPresenter).forceDelete(mMessage);
                    }
                }
                //云信logo/强制删除/使用此类型
                YunXinDepend.getInstance().setCustomEvent("comclick", "pageid$@$modid$@$eleid", "14311$@$1431102$@$143110204");
            }
        };
        mActivity.displayChatAlertMessage(context.getResources().getString(R.string.chat_confirm_froce_delete),
                context.getResources().getString(com.mivaro.mobile.yunxin.ui.R.string.chat_dialog_cancel),
                cancelListener, context.getResources().getString(com.mivaro.mobile.yunxin.ui.R.string.chat_dialog_confirm), operation);
        //endregion
    }

    public int getDefaultHeadRes() {
        return com.mivaro.mobile.yunxin.ui.R.drawable.icon_default_contact_head;
    }

    /**
     * The key is nuid alone; ptUserId does not affect it.
     */
    public String createMemberKey(String nuid, String ptUserId) {
        return nuid;
    }

    /**
     * Opens the member detail page through the group presenter.
     */
    public void onAvatarClick(GroupMemberEntity groupMemberEntity) {
        if (mPresenter != null) {
            ((YXGroupChatPresenter) mPresenter).jumpGroupMemberDetail(groupMemberEntity);
        }
    }

}
