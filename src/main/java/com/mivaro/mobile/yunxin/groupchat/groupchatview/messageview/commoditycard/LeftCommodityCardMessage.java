/*
 * Renders a commodity card message sent by another group member, using the left-side layout. After
 * the parent binds the message, showMessage looks up the sender in the group member map. The
 * lookup key is built from the message's sender and app code, and the member it finds fills the
 * name, role and avatar. The resolved sender is kept in a field that the avatar click and
 * long-click handlers read, so they act on whichever message this view bound last.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard;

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
 * describe: 左侧-商品卡片消息
 */

public class LeftCommodityCardMessage extends BaseCommodityCardMessageView {
    /** 消息的发送方 */
    private GroupMemberEntity mMessageFrom;
    private TextView mTvName;
    private TextView mTvRole;

    public LeftCommodityCardMessage(Context context) {
        this(context, null);
    }

    public LeftCommodityCardMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_commodity_card_left_view;
    }

    @Override
    protected void findView() {
        super.findView();
        mTvName = findViewById(R.id.item_name);
        mTvRole = findViewById(R.id.item_role);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity curConversation, List<MsgEntity> msgList, int index) {
        super.showMessage(activity, msgEntity, curConversation, msgList, index);
        // The lookup needs a non-empty member map and the helper view; otherwise the else branch
        // clears name, role and avatar.
        if (mGroupMembers != null && !mGroupMembers.isEmpty() && mBaseView != null) {
            String key = mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode());
            mMessageFrom = mGroupMembers.get(key);
            mBaseView.showGroupLeftName(mMessageFrom, mTvName, mTvRole);
            if (mMessageFrom != null) {
                try {
                    Meteor.with(context).loadImage(
                            mMessageFrom.getGroupMemberPortraitUrl(), mHeaderView, getDefaultHeaderRes());
                } catch (Exception e) {
                    mHeaderView.setImageResource(getDefaultHeaderRes());
                }
            } else {
                mHeaderView.setImageResource(getDefaultHeaderRes());
            }
        } else {
            // Reset so the click handlers cannot reuse a sender left over from an earlier bind of
            // this view.
            mMessageFrom = null;
            mHeaderView.setImageResource(getDefaultHeaderRes());
            mTvName.setText("");
            mTvRole.setVisibility(GONE);
        }
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    /**
     * Left empty; in this view the avatar is set only by the member lookup in showMessage.
     */
    @Override
    protected void showHeaderImageView(SuningBaseActivity activity, MsgEntity msgEntity) {
    }

    /**
     * A long press @-mentions the sender, but only when the presenter is a YXGroupChatPresenter; a
     * null sender from a failed lookup is passed as is.
     */
    @Override
    protected void onAvatarLongClick() {
        // at
        if(mPresenter != null && mPresenter instanceof YXGroupChatPresenter) {
            ((YXGroupChatPresenter) mPresenter).at(mMessageFrom);
        }
    }

    @Override
    protected void onAvatarClick() {
        if(mBaseView != null) {
            mBaseView.onAvatarClick(mMessageFrom);
        }
    }
}
