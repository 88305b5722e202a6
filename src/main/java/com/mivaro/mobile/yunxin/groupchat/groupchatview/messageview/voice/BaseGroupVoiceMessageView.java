/*
 * Group-chat voice bubbles build on the shared voice bubble and add group behaviour. Each
 * showMessage call creates a new BaseGroupMessageView helper. cancel, forceDelete, confirmDelete
 * and getDefaultHeaderRes hand their work to that helper. Before the first showMessage they do
 * nothing, and getDefaultHeaderRes falls back to a fixed head image. The long-press menu depends
 * on four things: the speaker/earpiece preference, the audio-video switch, which side sent the
 * message (isServerMsg, decided by subclasses) and whether currentMember is a manager.
 * setCurrentMember therefore has to run before the menu is requested if received messages are to
 * get the remove entry.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.BaseGroupMessageView;
import com.mivaro.mobile.yunxin.groupchat.groupmember.GroupMemberCheckHelper;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.voice.BaseVoiceMessageView;
import com.mivaro.sastatistics.SaStatistics;

import java.util.List;
import java.util.Map;

public abstract class BaseGroupVoiceMessageView extends BaseVoiceMessageView {

    /**
     * Helper for group operations. It is null until showMessage runs and is replaced on every
     * later call.
     */
    protected BaseGroupMessageView mBaseView;
    /**
     * Group members keyed by the helper's member key. Only subclasses read it. It is set from
     * outside and may be null or empty.
     */
    protected Map<String, GroupMemberEntity> mGroupMembers;
    /**
     * The viewing user's own membership. getMenuItems checks it only for received messages, to
     * decide whether entry 5 is added.
     */
    private GroupMemberEntity currentMember;

    public BaseGroupVoiceMessageView(Context context) {
        super(context);
    }

    public BaseGroupVoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 群聊语音消息的操作选项：取决于是否开通音视频服务、当前语音模式、是否自己发送以及是否为管理员
     * @return
     */
    @Override
    public int[] getMenuItems() {
        // Nothing is bound yet, so callers get null rather than an empty array.
        if (mMessage == null) {
            return null;
        }
        boolean isVoiceMode = YunxinPreferenceUtil.getVoiceMode(context, false);//true：扬声器模式，false：听筒模式
        boolean isOpenVoiceVideo = YunXinSwitch.getConfigVideoVoiceSwitch(context);//是否开通了音视频服务
        // Worked case: with audio-video on, earpiece mode and the user's own message where cancel
        // is allowed, the result is {3, 2, 1}. The same message received and viewed by a manager
        // gives {3, 1, 5}.
        if (isOpenVoiceVideo) {
            // The two enabled branches differ only in their first entry: 4 in speaker mode, 3 in
            // earpiece mode.
            if (isVoiceMode) {//扬声器模式
                if (!isServerMsg()) {//自己发送的
                    if (MessageUtils.isShowCancelOption(mMessage)) {
                        return new int[]{4, 2, 1}; //加上取消发送
                    } else {
                        return new int[]{4, 1};
                    }
                } else {
                    boolean isOwnerOrManager = GroupMemberCheckHelper.userIsManager(currentMember);
                    if (isOwnerOrManager) {
                        return new int[]{4, 1, 5}; //加上移除
                    } else {
                        return new int[]{4, 1};
                    }
                }
            } else {//听筒模式
                if (!isServerMsg()) {//自己发送的
                    if (MessageUtils.isShowCancelOption(mMessage)) {
                        return new int[]{3, 2, 1}; //加上取消发送
                    } else {
                        return new int[]{3, 1};
                    }
                } else {
                    boolean isOwnerOrManager = GroupMemberCheckHelper.userIsManager(currentMember);
                    if (isOwnerOrManager) {
                        return new int[]{3, 1, 5}; //加上移除
                    } else {
                        return new int[]{3, 1};
                    }
                }
            }
        } else {//（未开通音视频服务）
            if (!isServerMsg()) {//自己发送的
                if (MessageUtils.isShowCancelOption(mMessage)) {
                    return new int[]{2, 1}; //加上取消发送
                } else {
                    return new int[]{1};
                }
            } else {
                boolean isOwnerOrManager = GroupMemberCheckHelper.userIsManager(currentMember);
                if (isOwnerOrManager) {
                    return new int[]{5, 1}; //加上移除
                } else {
                    return new int[]{1};
                }
            }
        }
    }

    //群聊取消发送
    @Override
    protected void cancel() {
        // Skipped silently when showMessage has not yet created the helper. The same guard is used
        // by forceDelete and confirmDelete.
        if (mBaseView != null) {
            mBaseView.cancel(mActivity, mMessage);
        }
    }

    /**
     * Must be set before getMenuItems for the manager check to see the user's role.
     */
    public void setCurrentMember(GroupMemberEntity currentMember) {
        this.currentMember = currentMember;
    }

    public void setGroupMembers(Map<String, GroupMemberEntity> groupMembers) {
        this.mGroupMembers = groupMembers;
    }

    //强制删除
    @Override
    protected void forceDelete() {
        if (mBaseView != null) {
            mBaseView.forceDelete(mMessage, mActivity);
        }
    }

    /**
     * 二次确认删除
     */
    @Override
    protected void confirmDelete() {
        if (mBaseView != null) {
            mBaseView.confirmDelete(mMessage, mMessageList, mCurConversation);
        }
    }

    /**
     * Reports the click event first, then runs the parent's copy behaviour.
     */
    @Override
    protected void copy() {
        // 复制按钮点击埋点
        SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid",
                "14311$@$1431102$@$143110201");
        super.copy();
    }

    /**
     * Left empty so the parent draws no avatar. The left-side subclass loads it from the member
     * map instead.
     */
    @Override
    protected void showHeaderImageView(SuningBaseActivity mActivity, MsgEntity msg) {
        //群聊头像由子类自行显示
    }

    @Override
    public void showMessage(SuningBaseActivity mActivity, MsgEntity msg, ConversationEntity mCurConversation, List<MsgEntity> messageList, int position) {
        // Parent binding runs first. A subclass that calls super and then reads mBaseView
        // therefore finds it already created.
        super.showMessage(mActivity, msg, mCurConversation, messageList, position);

        // The crown view is optional in the layout, hence the null check before hiding it.
        if (mSuperCrownIV != null) { // 隐藏皇冠
            mSuperCrownIV.setVisibility(View.GONE);
        }

        // A new helper on every bind uses the presenter and context current at that moment.
        mBaseView = new BaseGroupMessageView(mPresenter, context); // for base group message view
    }

    @Override
    protected int getDefaultHeaderRes() {
        // Before the first showMessage there is no helper, so the fixed contact head drawable is
        // used.
        if (mBaseView != null) {
            return mBaseView.getDefaultHeadRes();
        } else {
            return R.drawable.icon_default_contact_head;
        }
    }
}
