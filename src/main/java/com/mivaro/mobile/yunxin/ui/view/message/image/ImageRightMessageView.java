/*
 * Right-side image row. It shows the local file in msgContent when that file exists, with send
 * progress while the message is sending. Otherwise it falls back to the URL in msgContent1 with
 * progress at 100.
 */
package com.mivaro.mobile.yunxin.ui.view.message.image;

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

public class ImageRightMessageView extends BaseImageMessageView {

    public ImageRightMessageView(Context context) {
        this(context, null);
    }

    public ImageRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_image_right_view;
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity item, ConversationEntity loveConversations, List<MsgEntity> list, int position) {
        super.showMessage(activity, item, loveConversations, list, position);
        if (mMessage != null && mChatImageView != null) {
            String imageUrl = mMessage.getMsgContent();
            int progress = mMessage.getProgress();
            // Progress comes from the message only while its status is MSG_SENDING; any other
            // status shows 100.
            mChatImageView.setProgress(mMessage.getMsgStatus() == MessageConstant.MsgStatus.MSG_SENDING ? progress : 100);
            // A missing or empty local path overrides that with 100 and switches to msgContent1,
            // e.g. when the file has been deleted since sending.
            if (TextUtils.isEmpty(imageUrl) || !BitmapUtils.fileIsExists(imageUrl)) {
                mChatImageView.setProgress(100);
                imageUrl = mMessage.getMsgContent1();
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                // Same tag check as the left view: the image is reloaded only when the resolved
                // path or URL differs from the one last shown.
                if (mChatImageView.getTag() == null || !imageUrl.equals(mChatImageView.getTag().toString())) {
                    if (context != null) {
                        loadImage(mChatImageView, imageUrl);
                    }
                }
            } else {
                mChatImageView.setImageResource(R.drawable.default_background_small);
            }
            mChatImageView.setTag(imageUrl);
        }
    }

    /**
     * Returning false lets the base class read the rotation degree of local files before display.
     */
    @Override
    protected boolean isServerMsg() {
        return false;
    }

}
