/*
 * Adds an avatar to timestamped message rows where isServerMsg() is true. findView, which the base
 * constructor calls, looks up the header image and wires its click and long-click handlers.
 * showMessage later loads the avatar, after the base class has stored the message, conversation
 * and activity. The click handlers read mMessage and mCurConversation when the tap happens, so
 * they act on whatever message was bound last. Subclasses react through the onAvatarClick and
 * onAvatarLongClick hooks.
 */
package com.mivaro.mobile.yunxin.ui.view.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;

import java.util.List;

/**
 * 消息(带头像显示)view
 */

public abstract class BaseHeaderMessageView extends BaseTimeMessageView {
    /**
     * Has no initializer, so the value findView assigns while the superclass constructor runs is
     * not reset afterwards.
     */
    protected ImageView mHeaderView;

    public BaseHeaderMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        try {
            // This runs inside the base constructor, so isServerMsg must answer without relying on
            // the subclass's own field initializers.
            if (isServerMsg()) {
                mHeaderView = (ImageView) findViewById(R.id.item_header);
                if (mHeaderView != null) {
                    mHeaderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Chat type "3" with a conversation app code "SNMD" opens the
                            // shopping-guide detail for the contact id instead of calling the
                            // overridable avatar hook.
                            if ("3".equals(mMessage.getChatType())
                                    && mCurConversation != null
                                    && "SNMD".equals(mCurConversation.getAppcode())) {
                                ActivityJumpUtils.goShoppingGuideDetail(mActivity.that, mCurConversation.getContactId());
                            } else {
                                onAvatarClick();
                            }
                        }
                    });
                    addAvatarLongClickListener();
                }
            }
        } catch (Exception e) {
        }
    }

    protected int getDefaultHeaderRes() {
        int uType = R.drawable.head01;
        // Chat type "3" gets the contact placeholder; any other type, or no bound message yet,
        // gets head01.
        if (mMessage != null && "3".equals(mMessage.getChatType())) {
            return R.drawable.icon_default_contact_head;
        }
        return uType;
    }

    protected void showHeaderImageView(SuningBaseActivity activity, MsgEntity msgEntity) {
        int defaultResId = getDefaultHeaderRes();
        // For chat type "3" the conversation's contact URL is used; when the conversation or
        // activity is missing nothing is loaded and the view keeps its current image.
        if ("3".equals(msgEntity.getChatType())) {
            // 点到点使用会话contactUrl显示头像
            if (mCurConversation != null && activity != null) {
                Meteor.with(activity).loadImage(mCurConversation.getContactUrl(), mHeaderView, defaultResId);
            }
        } else {
            // Other chat types use the message's own header URL, with the default resource passed
            // to Meteor as the fallback, and set the default directly when the URL is empty or
            // there is no activity.
            if (!TextUtils.isEmpty(msgEntity.getMsgHeaderUrl()) && activity != null) {
                Meteor.with(activity).loadImage(msgEntity.getMsgHeaderUrl(), mHeaderView, defaultResId);
            } else {
                mHeaderView.setImageResource(defaultResId);
            }
        }
    }

    private void addAvatarLongClickListener() {
        mHeaderView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                BaseHeaderMessageView.this.onAvatarLongClick();
                // Returning true consumes the long press so a click does not also fire.
                return true;
            }
        });
    }

    private void addAvatarClickListener() {
        mHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAvatarClick();
            }
        });

    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity curConversation, List<MsgEntity> messageList, int position) {
        super.showMessage(activity, message, curConversation, messageList, position);
        // Super runs first so that mMessage and mCurConversation, read by getDefaultHeaderRes and
        // showHeaderImageView, already hold the new values.
        if (isServerMsg() && mHeaderView != null && message != null && activity != null) {
            showHeaderImageView(activity, message);
        }
    }


    /**
     * 点击头像
     */
    protected void onAvatarClick() {

    }

    /**
     * 头像长按
     */
    protected void onAvatarLongClick() {

    }

}
