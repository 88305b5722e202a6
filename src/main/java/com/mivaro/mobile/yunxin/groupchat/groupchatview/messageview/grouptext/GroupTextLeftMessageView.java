/*
 * Shows text messages from other group members. After the text is bound, the sender is looked up
 * in the member map to fill the name, role and avatar. The resolved member is then used by the
 * avatar handlers: a click opens the member through the delegate, and a long-click asks the
 * presenter to @ the member.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.YXGroupChatPresenter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

/**
 * @desc 群聊其他人的文本消息
 * <p>
 */

public class GroupTextLeftMessageView extends BaseGroupTextMessageView {
    /**
     * 群聊成员昵称
     */
    private TextView mTvName;
    /**
     * 群聊成员群角色
     */
    private TextView mTvRole;
    /**
     * 群成员信息
     */
    private GroupMemberEntity mMessageFrom;

    public GroupTextLeftMessageView(Context context) {
        super(context,null);
    }

    public GroupTextLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_group_text_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        // True selects the others' menu branch, which adds item 5 for managers.
        return true;
    }

    /**
     * The avatar is loaded from member data in showMessage, so the base header loading is
     * suppressed.
     */
    @Override
    protected void showHeaderImageView(SuningBaseActivity activity, MsgEntity message) {

    }

    @Override
    protected void findView() {
        super.findView();
        // These views exist only in the left layout, so they are found after the base views.
        mTvName = (TextView) findViewById(R.id.item_name);
        mTvRole = (TextView) findViewById(R.id.item_role);
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity entity, List<MsgEntity> msgEntities, int position) {
        super.showMessage(activity, msgEntity, entity, msgEntities, position);
        // With no member map, an empty map or no mBaseView, the name is cleared and the role
        // hidden. The sender is cleared and the avatar reset to the default.
        if (mGroupMembers == null || mGroupMembers.isEmpty() || mBaseView == null) {
            mMessageFrom = null;
            mHeaderView.setImageResource(getDefaultHeaderRes());
            mTvName.setText("");
            mTvRole.setVisibility(View.GONE);
            return;
        }
        // The key must match the keys used to build mGroupMembers, or the sender resolves to null
        // and shows the default avatar.
        String messageFrom = mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode());
        mMessageFrom = mGroupMembers.get(messageFrom);
        // The delegate runs even for a null member and decides the text for an unknown sender.
        mBaseView.showGroupLeftName(mMessageFrom, mTvName, mTvRole);
        if (mMessageFrom != null) {
            try {
                // Loader exceptions fall back to the default head instead of failing the bind.
                Meteor.with(context).loadImage(mMessageFrom.getGroupMemberPortraitUrl(), mHeaderView, getDefaultHeaderRes());
            } catch (Exception e) {
                mHeaderView.setImageResource(getDefaultHeaderRes());
            }
        } else {
            mHeaderView.setImageResource(getDefaultHeaderRes());
        }
    }

    @Override
    protected void onAvatarClick() {
        if (mBaseView != null) {
            mBaseView.onAvatarClick(mMessageFrom);
        }
    }


    /**
     * Unlike a click, a long-click bypasses mBaseView and talks to the presenter directly.
     */
    @Override
    protected void onAvatarLongClick() {
        if (mMessageFrom != null && "2".equals(mMessageFrom.getGroupMemberRole())) {
            //角色为"2"的成员不能被@
            return;
        }
        // Only a group chat presenter supports @, so other presenters ignore the long-click. A
        // null mMessageFrom is still passed on.
        if (mPresenter != null && mPresenter instanceof YXGroupChatPresenter) {
            ((YXGroupChatPresenter) mPresenter).at(mMessageFrom);
        }
    }

}
