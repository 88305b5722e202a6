/*
 * Shows image messages the current user sent in a group. A local file is preferred, and the remote
 * content field is used when the file is missing. Upload progress is shown only while the message
 * is still sending.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.groupimage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.utils.common.BitmapUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

/**
 * @desc 自己发送的图片消息View
 * <p>
 */

public class GroupImageRightMessageView extends BaseGroupImageMessageView {

    public GroupImageRightMessageView(Context context) {
        super(context);
    }

    public GroupImageRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity entity, List<MsgEntity> msgEntities, int position) {
        super.showMessage(activity, msgEntity, entity, msgEntities, position);
        if (mMessage == null || mChatImageView == null) {
            return;
        }
        // getMsgContent holds the local file path; getMsgContent1 is the fallback used below.
        String imageFileName = mMessage.getMsgContent();
        //仅消息状态为1时显示上传进度
        int progressValue = mMessage.getProgress();
        // Any status other than MSG_SENDING forces 100. For example, a sending message at 40 shows
        // 40, but the same message once sent shows 100.
        int progress  = (mMessage.getMsgStatus() != MessageConstant.MsgStatus.MSG_SENDING) ? 100 : progressValue;
        mChatImageView.setProgress(progress);
        // When the local file is gone, the progress is forced to 100 even while sending and the
        // remote field is loaded instead.
        if (TextUtils.isEmpty(imageFileName) || !BitmapUtils.fileIsExists(imageFileName)) {
            mChatImageView.setProgress(100);
            imageFileName = mMessage.getMsgContent1();
        }
        if (!TextUtils.isEmpty(imageFileName)) {
            // The tag check skips reloading a path this recycled view already shows.
            if (mChatImageView.getTag() == null || !imageFileName.equals(mChatImageView.getTag().toString())) {
                if (context != null) {
                    loadImage(mChatImageView, imageFileName);
                }
            }
        } else {
            mChatImageView.setImageResource(R.drawable.default_background_small);
        }
        // Storing an empty tag makes sure the next real path is loaded.
        mChatImageView.setTag(imageFileName);
    }

    @Override
    protected boolean isServerMsg() {
        // False selects the own-message menu, where a recall item appears when MessageUtils allows
        // it.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return com.mivaro.mobile.yunxin.groupchat.R.layout.item_chat_image_right_view;
    }
}
