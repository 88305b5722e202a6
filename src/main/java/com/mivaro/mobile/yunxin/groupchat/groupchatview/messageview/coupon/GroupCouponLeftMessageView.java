/*
 * Coupon message from another group member, shown on the left with the sender's name, role and
 * avatar. After the parent binds the coupon, showMessage looks up the sender in the member map
 * using a key built from the message's sender and app code, then fills those views. The default
 * avatar is used when the lookup fails. The resolved sender is kept for the avatar click and
 * long-click handlers, so they act on the last bound message.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon;

import android.content.Context;
import android.util.AttributeSet;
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
 * describe: 左侧优惠券消息
 */

public class GroupCouponLeftMessageView extends BaseCouponGetMessageView {

    /** 发送人姓名 */
    private TextView mTvName;
    private TextView mTvRole;

    /** 消息的发送方 */
    private GroupMemberEntity mMessageFrom;

    /**
     * Calls the parent directly with a null attribute set instead of going through the other
     * constructor.
     */
    public GroupCouponLeftMessageView(Context context) {
        super(context, null);
    }

    public GroupCouponLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_group_coupon_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    protected void findView() {
        super.findView();

        mTvName = (TextView) findViewById(R.id.item_name);
        mTvRole = (TextView) findViewById(R.id.item_role);
    }

    /**
     * Left empty; the avatar is set only by the member lookup in showMessage.
     */
    @Override
    protected void showHeaderImageView(SuningBaseActivity activity, MsgEntity msgEntity) {
    }

    @Override
    protected void onAvatarClick() {
        if (mBaseView != null) {
            mBaseView.onAvatarClick(mMessageFrom);
        }
    }

    /**
     * A long press @-mentions the sender only when the presenter is a YXGroupChatPresenter; the
     * sender may be null if the lookup failed.
     */
    @Override
    protected void onAvatarLongClick() {
        if(mPresenter != null && mPresenter instanceof YXGroupChatPresenter) {
            ((YXGroupChatPresenter) mPresenter).at(mMessageFrom);
        }
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity curConversation, List<MsgEntity> msgList, int index) {
        super.showMessage(activity, msgEntity, curConversation, msgList, index);
        // Without a non-empty member map, the else branch clears the sender, name, role and avatar
        // so nothing from an earlier bind remains.
        if (mGroupMembers != null && !mGroupMembers.isEmpty() && mBaseView != null) {
            String key = mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode());
            mMessageFrom = mGroupMembers.get(key);
            mBaseView.showGroupLeftName(mMessageFrom, mTvName, mTvRole);
            if (mMessageFrom != null) {
                try {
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
            mTvRole.setVisibility(GONE);
        }
    }
}
