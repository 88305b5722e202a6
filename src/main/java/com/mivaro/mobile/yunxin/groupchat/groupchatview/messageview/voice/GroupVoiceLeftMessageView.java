/*
 * This is the left-hand (received) group voice bubble. It shows an unread red dot, the sender's
 * name, role and avatar, and marks the voice as read when it is played. showMessage finds the
 * sender in the inherited member map using the helper's key and keeps it in mMessageFrom. Avatar
 * click and long-press then use that stored sender. When the voice is played, the read flag is
 * written into the message's JSON content and saved to the group message table and to the
 * conversation's last-message record, and only then does the parent play the audio.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.YXGroupChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

public class GroupVoiceLeftMessageView extends BaseGroupVoiceMessageView {

    /**
     * Unread dot. It is hidden once the content's read flag equals the string "1".
     */
    protected ImageView mItemVoiceRedPoint;
    private TextView mTvName;
    private TextView mTvRole;
    /**
     * Sender found in showMessage. It is null when the map is missing, empty or has no entry, and
     * is passed on unchecked to the helper and presenter.
     */
    private GroupMemberEntity mMessageFrom;

    public GroupVoiceLeftMessageView(Context context) {
        this(context, null);
    }

    public GroupVoiceLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_group_voice_left_view;
    }

    @Override
    protected void onAvatarLongClick() {
        // The mention on long-press works only with a group chat presenter. The sender passed in
        // may be null.
        if (null != mPresenter && mPresenter instanceof YXGroupChatPresenter) {
            ((YXGroupChatPresenter) mPresenter).at(mMessageFrom);
        }
    }

    @Override
    protected void findView() {
        super.findView();
        // Role label for marking group admins; the helper decides its text and visibility.
        mItemVoiceRedPoint = (ImageView) findViewById(R.id.item_voice_red_point);
        mTvName = (TextView) findViewById(R.id.item_name);
        mTvRole = (TextView) findViewById(R.id.item_role); // 标记为群管理
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msg, ConversationEntity mCurConversation, List<MsgEntity> messageList, int position) {
        super.showMessage(activity, msg, mCurConversation, messageList, position);
        // The parent's bind may leave these unset; in that case the dot, name and avatar are left
        // as they were.
        if (mItemVoiceRedPoint == null || mMessage == null || mActivity == null) {
            return;
        }
        String readVal = MessageUtils.getVoiceMsgIsRead(msg.getMsgContent());
        // Only the exact value "1" counts as read. An empty flag or any other value keeps the dot
        // visible.
        if (!TextUtils.isEmpty(readVal) && String.valueOf(1).equals(readVal)) {
            ViewUtils.setViewVisibility(mItemVoiceRedPoint, View.GONE); // 已读，红点不显示
        } else {
            ViewUtils.setViewVisibility(mItemVoiceRedPoint, View.VISIBLE);
        }

        //显示昵称，头像，角色
        if (mGroupMembers != null && !mGroupMembers.isEmpty() && mBaseView != null) {
            // The lookup key is built from both the sender id and the message app code.
            String memberKey = mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode());
            mMessageFrom = mGroupMembers.get(memberKey);
            mBaseView.showGroupLeftName(mMessageFrom, mTvName, mTvRole);

            //显示头像
            if (mMessageFrom != null) {
                try {
                    // A failure while loading the image falls back to the default head image
                    // instead of propagating.
                    Meteor.with(context).loadImage(mMessageFrom.getGroupMemberPortraitUrl(), mHeaderView, getDefaultHeaderRes());
                } catch (Exception e) {
                    mHeaderView.setImageResource(getDefaultHeaderRes());
                }
            } else {
                mHeaderView.setImageResource(getDefaultHeaderRes());
            }
        } else {
            mMessageFrom = null;
            mHeaderView.setImageResource(getDefaultHeaderRes());
            mTvName.setText("");
            mTvRole.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAvatarClick() {
        if (mBaseView != null) {
            mBaseView.onAvatarClick(mMessageFrom);
        }
    }

    @Override
    protected void startPlayVoice() {
        //点击语音后标记为已读并隐藏小红点
        if (mItemVoiceRedPoint == null || mMessage == null || context == null) {
            return;
        }

        try {
            final String readVal = MessageUtils.getVoiceMsgReadState(mMessage);
            // The flag is rewritten only when not already "1". Both database writes below still
            // run on every play.
            if (!String.valueOf(1).equals(readVal)) {
                MessageUtils.setJsonMsgContent(mMessage, "isRead", String.valueOf(1));
                /*
                 * 红点表示未读，点击语音，表示已读，红点隐藏，保存已读信息
                 */
                ViewUtils.setViewVisibility(mItemVoiceRedPoint, View.GONE);

            }
            //群消息片段数据库更新
            YXGroupChatDataBaseManager.updateGroupMessageContent(context, mMessage, mMessage.getMsgContent());
            //基础数据 会话和消息的数据库更新
            DataBaseManager.updatePointConversationLastMsgContentByMsgId(context, mMessage.getMsgContent(), mMessage.getMsgId());
            // Playback is reached only if marking and saving did not throw. Any exception skips
            // playing and is swallowed.
            super.startPlayVoice();
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean isServerMsg() {
        // Always received, which selects the receiver branches of the parent's menu.
        return true;
    }
}
