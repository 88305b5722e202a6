/*
 * Shows image messages from other group members. The picture comes from the message's second
 * content field, and the sender's name, role and avatar come from the member map set on the base
 * class. The sender is looked up with a key built by mBaseView from the sender id and app code.
 * The resolved member is kept in mMessageFrom for the avatar click and long-click handlers.
 * findView must have run so the name and role views exist before showMessage fills them.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage;

import android.content.Context;
import android.text.TextUtils;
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
 * @desc 对方图片消息View
 * <p>
 */
public class GroupImageLeftMessageView extends BaseGroupImageMessageView {
    /**
     * 消息发送者的角色名
     */
    private TextView mTvName;
    /**
     * 消息发送者的群身份
     */
    private TextView mTvRole;
    /**
     * 消息发送者
     */
    private GroupMemberEntity mMessageFrom;

    public GroupImageLeftMessageView(Context context) {
        super(context);
    }

    public GroupImageLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showHeaderImageView(SuningBaseActivity activity, MsgEntity message) {
        //头像在showMessage中按群成员信息加载
    }

    /**
     * Returning true puts these messages in the others' branch of the base menu, where a manager
     * sees the extra item.
     */
    @Override
    protected boolean isServerMsg() {
        return true;
    }

    /**
     * mMessageFrom may be null when the sender is not in the member map or the map was empty at
     * bind time.
     */
    @Override
    protected void onAvatarClick() {
        if (mBaseView != null) {
            mBaseView.onAvatarClick(mMessageFrom);
        }
    }

    @Override
    protected void onAvatarLongClick() {
        if (mBaseView != null) {
            mBaseView.onAvatarLongClick(mMessageFrom);
        }
    }

    /**
     * The name and role views belong to this layout only, so they are looked up after the base
     * views.
     */
    @Override
    protected void findView() {
        super.findView();
        mTvName = (TextView) findViewById(R.id.item_name);
        mTvRole = (TextView) findViewById(R.id.item_role);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity entity, List<MsgEntity> msgEntities, int position) {
        super.showMessage(activity, msgEntity, entity, msgEntities, position);
        // This early return skips the sender section too, so a recycled view keeps the previous
        // name and avatar.
        if (mMessage == null || mChatImageView == null) {
            return;
        }
        // Received images use getMsgContent1 only; there is no local file path to prefer, unlike
        // the right-side view.
        String imageFilePath = mMessage.getMsgContent1();
        // A received image has no upload in progress, so the progress is always full.
        mChatImageView.setProgress(100);
        if (!TextUtils.isEmpty(imageFilePath)) {
            // The tag holds the last path loaded into this possibly recycled view, so rebinding
            // the same message while scrolling skips a second load.
            if (mChatImageView.getTag() == null || !imageFilePath.equals(mChatImageView.getTag().toString())) {
                if (context != null) {
                    loadImage(mChatImageView, imageFilePath);
                }
            }
        } else {
            // An empty path shows the small placeholder instead of leaving the previous message's
            // picture.
            mChatImageView.setImageResource(com.mivaro.mobile.yunxin.ui.R.drawable.default_background_small);
        }
        // The tag is stored even when it is empty, so the next non-empty path never matches it and
        // is loaded.
        mChatImageView.setTag(imageFilePath);
        // With no member map, an empty map or no mBaseView, the name is cleared and the role
        // hidden. The sender is cleared and the header image reset to the default.
        if (mGroupMembers == null || mGroupMembers.isEmpty() || mBaseView == null) {
            mMessageFrom = null;
            mHeaderView.setImageResource(getDefaultHeaderRes());
            mTvName.setText("");
            mTvRole.setVisibility(View.GONE);
            return;
        }
        // The key must be built the same way as the keys used to fill mGroupMembers, or every
        // lookup misses and the sender shows as unknown.
        String messageFrom = mBaseView.createMemberKey(mMessage.getFrom(), mMessage.getAppCode());
        mMessageFrom = mGroupMembers.get(messageFrom);
        // This is called even for a null member, so the delegate decides what the name and role
        // show for an unknown sender.
        mBaseView.showGroupLeftName(mMessageFrom, mTvName, mTvRole);
        if (mMessageFrom != null) {
            try {
                // Any exception from the image loader falls back to the default head, so a bad
                // portrait URL never breaks the bind.
                Meteor.with(context).loadImage(mMessageFrom.getGroupMemberPortraitUrl(), mHeaderView, getDefaultHeaderRes());
            } catch (Exception e) {
                mHeaderView.setImageResource(getDefaultHeaderRes());
            }
        } else {
            mHeaderView.setImageResource(getDefaultHeaderRes());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_group_image_left_view;
    }
}
