/*
 * Sent-video bubble that uses the right layout and reports itself as not a server message. While
 * the message is in MSG_SENDING it shows the upload progress stored on the message in the shared
 * round bar, and switches to the play icon once that progress reads 100. In any other status it
 * falls back to the base download/play-icon choice.
 */
package com.mivaro.mobile.yunxin.ui.view.message.video;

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
 * 右边视频消息view
 */
public class VideoRightMessageView extends BaseVideoMessageView {

    public VideoRightMessageView(Context context) {
        this(context, null);
    }

    public VideoRightMessageView(Context context, AttributeSet attrs) {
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
    public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> messageList, int position) {
        super.showMessage(activity, message, conversation, messageList, position);
        // Needed here because the base showMessage returning early on a null message does not stop
        // this method.
        if (mMessage == null)
            return;

        // 状态1：发送中，显示上传进度
        if (mMessage.getMsgStatus() == MessageConstant.MsgStatus.MSG_SENDING) {
            ViewUtils.setViewVisibility(mVideoPlayIcon, View.GONE);
            ViewUtils.setViewVisibility(mDownloadProgress, View.VISIBLE);
            // Inside this branch the status is always MSG_SENDING, so the bar gets
            // mMessage.getProgress(). For example, 40 keeps the bar shown, while 100 hides it at
            // the check below.
            mDownloadProgress.setProgress(mMessage.getMsgStatus() == MessageConstant.MsgStatus.MSG_SENDING ? mMessage.getProgress() : 100);
            // Reading the value back lets an upload that has hit 100 while still flagged as
            // sending show the play icon instead of a full bar.
            if (mDownloadProgress.getProgress() == 100) {
                ViewUtils.setViewVisibility(mDownloadProgress, View.GONE);
                ViewUtils.setViewVisibility(mVideoPlayIcon, View.VISIBLE);

            }
        } else {
            showDownLoadProgressOrPlayIcon();
        }

    }


    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
