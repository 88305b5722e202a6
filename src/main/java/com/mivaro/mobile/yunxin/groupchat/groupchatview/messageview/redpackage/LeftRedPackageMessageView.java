/*
 * Shows a received red-package message together with the sender's group name, role and avatar.
 * After the base class binds the content, showMessage looks the sender up in the member map by a
 * key built from the message's sender and app code. The result is kept for the avatar click and
 * long-press handlers.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.YXGroupChatPresenter;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

/**
 * Description: 接收的红包消息view
 */

public class LeftRedPackageMessageView extends BaseRedPackageMessageView {

    private TextView mTvName;
    private TextView mTvRole;
    private GroupMemberEntity mMessageFrom;

    public LeftRedPackageMessageView(Context context) {
        this(context, null);
    }

    public LeftRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_red_package_left_view;
    }

    @Override
    protected void onAvatarLongClick() {
        // Passes the looked-up sender, which may be null, to the presenter's at method only when
        // the presenter is a YXGroupChatPresenter.
        if (mPresenter != null && mPresenter instanceof YXGroupChatPresenter) {
            ((YXGroupChatPresenter) mPresenter).at(mMessageFrom);
        }
    }

    @Override
    protected void onAvatarClick() {
        if (mBaseView != null) {
            mBaseView.onAvatarClick(mMessageFrom);
        }
    }

    @Override
    protected void findView() {
        super.findView();
        mTvName = (TextView) findViewById(R.id.item_name);
        mTvRole = (TextView) findViewById(R.id.item_role);
    }

    @Override
    public void showMessage(SuningBaseActivity act, MsgEntity msg, ConversationEntity conversation, List<MsgEntity> msgs, int position) {
        super.showMessage(act, msg, conversation, msgs, position);
        // The base showMessage always sets mBaseView, so only an empty or unset member map takes
        // the else branch.
        if (mGroupMembers != null && !mGroupMembers.isEmpty() && mBaseView != null) {
            String key = mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode());
            mMessageFrom = mGroupMembers.get(key);
            mBaseView.showGroupLeftName(mMessageFrom, mTvName, mTvRole);
            if (mMessageFrom != null) {
                try {
                    // A loader exception falls back to the default header drawable, just as a
                    // sender missing from the map does.
                    Meteor.with(context).loadImage(mMessageFrom.getGroupMemberPortraitUrl(), mHeaderView, getDefaultHeaderRes());
                } catch (Exception e) {
                    mHeaderView.setImageResource(getDefaultHeaderRes());
                }
            } else {
                mHeaderView.setImageResource(getDefaultHeaderRes());
            }
        } else {
            // Without member data the sender and name are cleared and the role hidden; the avatar
            // is left as the base view showed it.
            mMessageFrom = null;
            mTvName.setText("");
            mTvRole.setVisibility(GONE);
        }
    }

    @Override
    protected boolean isServerMsg() {
        // Counting this side as a server message makes getMenuItems use the manager check instead
        // of the cancel option.
        return true;
    }
}
