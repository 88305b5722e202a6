/*
 * Sent group video bubble: while the message is sending, the ring shows upload progress; otherwise
 * it falls back to the shared download-state logic.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * File Description: 发出的视频消息
 */
public class GroupVideoRightMessageView extends BaseGroupVideoMessageView {

    public GroupVideoRightMessageView(Context context) {
        this(context, null);
    }

    public GroupVideoRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_video_right_view;
    }

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity currentConversation, List<MsgEntity> messageList, int messagePosition) {
        super.showMessage(activity, msgEntity, currentConversation, messageList, messagePosition);
        // Must return here because the status checks below dereference mMessage.
        if (mMessage == null) {
            return;
        }

        // While sending, the ring replaces the play icon and shows the message's progress.
        // Progress 40 shows the ring at 40, while progress 100 hides the ring and brings the play
        // icon back.
        if (mMessage.getMsgStatus() == MessageConstant.MsgStatus.MSG_SENDING) {
            ViewUtils.setViewVisibility(mVideoPlayIcon, View.GONE);
            ViewUtils.setViewVisibility(mDownloadProgress, View.VISIBLE);
            mDownloadProgress.setProgress(mMessage.getMsgStatus() == MessageConstant.MsgStatus.MSG_SENDING ? mMessage.getProgress() : 100);
            if (mDownloadProgress.getProgress() == 100) {
                ViewUtils.setViewVisibility(mDownloadProgress, View.GONE);
                ViewUtils.setViewVisibility(mVideoPlayIcon, View.VISIBLE);
            }
        }else {
            // Any other status uses the same download check as received videos.
            showDownLoadProgressOrPlayIcon();
        }
    }

    @Override
    protected boolean isServerMsg() {
        // Unconditionally false for this sent-side bubble.
        return false;
    }
}
