/*
 * Left-side variant for messages from other members. After the base card is drawn, it looks up the
 * sender in the group member map, lets the helper view fill in the name and role, and loads the
 * sender's portrait into the avatar. The resolved sender is kept so that an avatar click goes
 * through the helper and a long press passes it to the group presenter's at method.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage;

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

public class LeftExpandRedPackageMessageView extends BaseExpandRedPackageMessageView {
    private TextView mTvName;
    private TextView mTvRole;
    /**
     * Null when no member map was set or the lookup missed; both avatar handlers pass it on as it
     * is.
     */
    private GroupMemberEntity mMessageFrom;


    public LeftExpandRedPackageMessageView(Context context) {
        this(context, null);
    }

    public LeftExpandRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    protected void onAvatarLongClick() {
        // Only a group-chat presenter receives the sender, which may be null.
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
    protected int getLayoutId() {
        return R.layout.item_chat_red_package_left_view;
    }

    @Override
    protected void findView() {
        super.findView();
        mTvName = (TextView) findViewById(R.id.item_name);
        mTvRole = (TextView) findViewById(R.id.item_role);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msg, ConversationEntity curConversation, List<MsgEntity> messages, int index) {
        super.showMessage(activity, msg, curConversation, messages, index);
        // Without members or helper the sender and name are cleared and the role hidden; the
        // avatar is left as the base view showed it.
        if (mGroupMembers == null || mGroupMembers.isEmpty() || mBaseView == null) {
            mMessageFrom = null;
            mTvName.setText("");
            mTvRole.setVisibility(GONE);
            return;
        }
        // The key combines the sender id and the message app code; a miss in the map yields null.
        String memberKey = mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode());
        mMessageFrom = mGroupMembers.get(memberKey);
        mBaseView.showGroupLeftName(mMessageFrom, mTvName, mTvRole);
        // The name display has already run with the possibly null member; only the avatar falls
        // back here.
        if (mMessageFrom == null) {
            mHeaderView.setImageResource(getDefaultHeaderRes());
            return;
        }

        try {
            // If the loader throws, the default header image is set instead.
            Meteor.with(context).loadImage(mMessageFrom.getGroupMemberPortraitUrl(), mHeaderView, getDefaultHeaderRes());
        } catch (Exception e) {
            mHeaderView.setImageResource(getDefaultHeaderRes());
        }
    }
}
