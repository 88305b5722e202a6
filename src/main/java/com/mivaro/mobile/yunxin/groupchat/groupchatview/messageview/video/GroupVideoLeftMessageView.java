/*
 * Received group video bubble. After the shared video binding it sets the download state, resolves
 * the sender from the group member map, and fills in name, role and avatar. The resolved member is
 * kept in mMessageFrom, so a tap or long-press on the avatar reports the sender of the message
 * bound last.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

/**
 * File Description: 收到的视频消息
 */
public class GroupVideoLeftMessageView extends BaseGroupVideoMessageView {

    private TextView mTvName;
    private TextView mTvRole;

    public GroupVideoLeftMessageView(Context context) {
        this(context, null);
    }

    public GroupVideoLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sender of the currently bound message; it is null when member data is missing or the sender
     * is unknown.
     */
    private GroupMemberEntity mMessageFrom;

    @Override
    protected void onAvatarLongClick() {
        if (mBaseView != null) {
            mBaseView.onAvatarLongClick(mMessageFrom);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_group_video_left_view;
    }

    @Override
    protected void findView() {
        super.findView();
        mTvName = findViewById(R.id.item_name);
        mTvRole = findViewById(R.id.item_role);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity currentConversation, List<MsgEntity> messageList, int messagePosition) {
        super.showMessage(activity, msgEntity, currentConversation, messageList, messagePosition);
        // This runs before the member-data check, so the ring or play icon is updated even when no
        // member data is available.
        showDownLoadProgressOrPlayIcon();

        // With no member data, the name is cleared and the role hidden. The avatar is reset to the
        // default.
        if (mGroupMembers == null || mGroupMembers.isEmpty() || mBaseView == null) {
            mMessageFrom = null;
            mHeaderView.setImageResource(getDefaultHeaderRes());
            mTvName.setText("");
            mTvRole.setVisibility(View.GONE);
            return;
        }
        // The lookup key combines sender id and app code through mBaseView, unlike the notice
        // view, which keys by sender id alone.
        String memberKey = mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode());
        mMessageFrom = mGroupMembers.get(memberKey);
        mBaseView.showGroupLeftName(mMessageFrom, mTvName, mTvRole);

        if(mMessageFrom != null){
            // Any exception from the image loader falls back to the default avatar.
            try {
                Meteor.with(context)
                        .loadImage(mMessageFrom.getGroupMemberPortraitUrl(), mHeaderView, getDefaultHeaderRes());
            } catch (Exception e){
                mHeaderView.setImageResource(getDefaultHeaderRes());
            }
        }else {
            mHeaderView.setImageResource(getDefaultHeaderRes());
        }

    }

    @Override
    protected void onAvatarClick() {
        if (mBaseView != null) {
            mBaseView.onAvatarClick(mMessageFrom);
        }
    }

    @Override
    protected boolean isServerMsg() {
        // Unconditionally true, whatever isReceiveMsg reports.
        return true;
    }
}
