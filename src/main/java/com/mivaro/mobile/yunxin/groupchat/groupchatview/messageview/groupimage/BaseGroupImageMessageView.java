/*
 * Adapts the shared image message view to group chat. Each showMessage call first binds through
 * the superclass, then hides the crown icon and creates a new BaseGroupMessageView in mBaseView.
 * Recall, delete and avatar defaults are delegated to mBaseView. The member map and the current
 * member come from the setters, and the current member should be set before the menu is built.
 * getMenuItems picks the menu from isServerMsg, which subclasses define, and from the current
 * member's role.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage;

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
import com.mivaro.mobile.yunxin.ui.view.message.image.BaseImageMessageView;

import java.util.List;
import java.util.Map;

/**
 * @desc 图片消息View基类
 * <p>
 */
public abstract class BaseGroupImageMessageView extends BaseImageMessageView {
    /**
     * 群组消息View基类
     */
    protected BaseGroupMessageView mBaseView;
    /**
     * 群成员列表
     */
    protected Map<String, GroupMemberEntity> mGroupMembers;
    /**
     * 当前角色
     */
    private GroupMemberEntity currentMember;

    public BaseGroupImageMessageView(Context context) {
        super(context);
    }

    public BaseGroupImageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Own messages (isServerMsg false) get {2, 1} when MessageUtils allows a recall, otherwise
     * {1}. Others' messages get {1, 5} only when GroupMemberCheckHelper reports the current member
     * as a manager, otherwise {1}. A null message gives null, not an empty array.
     */
    @Override
    public int[] getMenuItems() {
        if (null == mMessage) {
            return null;
        }
        if (!isServerMsg()) {
            if (MessageUtils.isShowCancelOption(mMessage)) {
                return new int[]{2, 1};
            }
            return new int[]{1};
        } else {
            // currentMember stays unset until setCurrentMember runs, so the manager item depends
            // on the caller setting it before the menu opens.
            if (GroupMemberCheckHelper.userIsManager(currentMember)) {
                return new int[]{1, 5};
            }
            return new int[]{1};
        }
    }

    /**
     * mBaseView is only assigned in showMessage, so this relies on the view having been bound at
     * least once.
     */
    @Override
    protected void forceDelete() {
        mBaseView.forceDelete(mMessage, mActivity);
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
     * 设置当前用户为群成员的哪个角色
     *
     * @param currentMember- 当前用户角色
     */
    public void setCurrentMember(GroupMemberEntity currentMember) {
        this.currentMember = currentMember;
    }

    /**
     * The message list and conversation are passed so the helper can act on the list the message
     * belongs to. Before the first bind this does nothing.
     */
    @Override
    protected void confirmDelete() {
        if (mBaseView != null) {
            mBaseView.confirmDelete(mMessage, mMessageList, mCurConversation);
        }
    }

    /**
     * The click event is logged before the null check, so it is recorded even when no delegate
     * exists yet. The keys and values are joined by the same "$@$" token in matching order.
     */
    @Override
    protected void cancel() {
        YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14306$@$1430600$@$143060005");
        if (mBaseView != null) {
            mBaseView.cancel(mActivity, mMessage);
        }
    }

    @Override
    protected void copy() {
        YunXinDepend.getInstance().setCustomEvent("comclick","pageid$@$modid$@$eleid","14311$@$1431102$@$143110201");
        super.copy();
    }

    /**
     * The superclass must bind first so that mMessage, mPresenter and mSuperCrownIV are ready.
     * Creating mBaseView here means every rebind gets a new delegate, and subclasses can use it
     * only after calling super.
     */
    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity entity, List<MsgEntity> msgEntities, int position) {
        super.showMessage(activity, msgEntity, entity, msgEntities, position);
        //群聊不显示皇冠标识
        if (mSuperCrownIV != null) {
            mSuperCrownIV.setVisibility(View.GONE);
        }
        mBaseView = new BaseGroupMessageView(mPresenter, context);
    }

    /**
     * Before the first showMessage there is no delegate, so the shared contact head drawable is
     * the fallback.
     */
    @Override
    protected int getDefaultHeaderRes() {
        if (mBaseView != null) {
            return mBaseView.getDefaultHeadRes();
        }
        return R.drawable.icon_default_contact_head;
    }
}
