/*
 * Adapts the shared text message view to group chat, in the same way as the image base.
 * showMessage binds through the superclass, hides the crown icon and creates a new
 * BaseGroupMessageView. Recall, delete, force-delete and the default avatar are then handed to
 * that delegate. Menus follow the image rules with item 0 added at the front, and the current
 * member and member map come from the setters.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.BaseGroupMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberCheckHelper;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.text.BaseTextMessageView;

import java.util.List;
import java.util.Map;

/**
 * @desc 文本消息View基类
 * <p>
 */

public abstract class BaseGroupTextMessageView extends BaseTextMessageView {
    /**
     * 群组消息基类
     */
    protected BaseGroupMessageView mBaseView;
    /**
     * 群消息成员集合
     */
    protected Map<String, GroupMemberEntity> mGroupMembers;
    /**
     * 当前用户
     */
    private GroupMemberEntity currentMember;

    /**
     * Only the two-argument constructor exists, so subclasses pass null attributes from their
     * one-argument constructors.
     */
    public BaseGroupTextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Own messages get {0, 2, 1} when a recall is allowed, otherwise {0, 1}. Others' messages get
     * {0, 1, 5} for managers, otherwise {0, 1}. A null message gives null.
     */
    @Override
    public int[] getMenuItems() {
        if (null == mMessage) {
            return null;
        }
        if (!isServerMsg()) {
            if (MessageUtils.isShowCancelOption(mMessage)) {
                return new int[]{0, 2, 1};
            }
            return new int[]{0, 1};
        } else {
            if (GroupMemberCheckHelper.userIsManager(currentMember)) {
                return new int[]{0, 1, 5};
            }
            return new int[]{0, 1};
        }
    }

    @Override
    protected void cancel() {
        // The event is logged before the null check, so it is recorded even before any bind.
        YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14306$@$1430600$@$143060005");
        if (mBaseView != null) {
            mBaseView.cancel(mActivity, mMessage);
        }
    }

    /**
     * 设置当前群成员信息
     *
     * @param currentMember- 当前群成员信息
     */
    public void setCurrentMember(GroupMemberEntity currentMember) {
        this.currentMember = currentMember;
    }

    /**
     * 设置群成员集合
     *
     * @param mGroupMembers- 群成员集合
     */
    public void setGroupMembers(Map<String, GroupMemberEntity> mGroupMembers) {
        this.mGroupMembers = mGroupMembers;
    }

    /**
     * Unlike the image base, this guards against a missing delegate, so a call before the first
     * bind does nothing.
     */
    @Override
    protected void forceDelete() {
        if (mBaseView != null) {
            mBaseView.forceDelete(mMessage, mActivity);
        }
    }

    @Override
    protected void confirmDelete() {
        if (mBaseView != null) {
            mBaseView.confirmDelete(mMessage, mMessageList, mCurConversation);
        }
    }

    @Override
    protected void copy() {
        YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14311$@$1431102$@$143110201");
        super.copy();
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity entity, List<MsgEntity> msgEntities, int position) {
        // The superclass binds first so the fields used below, and by subclasses after super, are
        // set.
        super.showMessage(activity, msgEntity, entity, msgEntities, position);
        //群聊不显示皇冠标识
        if (mSuperCrownIV != null) {
            mSuperCrownIV.setVisibility(View.GONE);
        }
        // A new delegate is created on every bind, so subclasses may use mBaseView only after
        // calling super.
        mBaseView = new BaseGroupMessageView(mPresenter, context);
    }

    @Override
    protected int getDefaultHeaderRes() {
        // Before the first bind this falls back to the shared contact head drawable.
        if (mBaseView != null) {
            return mBaseView.getDefaultHeadRes();
        }
        return R.drawable.icon_default_contact_head;
    }

}
