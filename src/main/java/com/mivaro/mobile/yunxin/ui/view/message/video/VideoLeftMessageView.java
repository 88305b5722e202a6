/*
 * Received-video bubble: it uses the left layout, reports itself as a server message, and after
 * the base binding picks between progress bar and play icon through the shared base logic.
 */
package com.mivaro.mobile.yunxin.ui.view.message.video;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

/**
 * 左边视频消息view
 */
public class VideoLeftMessageView extends BaseVideoMessageView  {

    public VideoLeftMessageView(Context context) {
        // Passes null attrs so both constructors go through the same super call.
        this(context, null);
    }

    public VideoLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_video_left_view;
    }

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity message, ConversationEntity conversation, List<MsgEntity> messageList, int position) {
        super.showMessage(activity, message, conversation, messageList, position);
        // Runs after super.showMessage, so mMessage already refers to the message being bound.
        showDownLoadProgressOrPlayIcon();
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
