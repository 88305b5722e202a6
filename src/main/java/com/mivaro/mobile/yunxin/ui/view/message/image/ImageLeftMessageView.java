/*
 * Left-side image row that always loads the URL in msgContent1 and keeps the progress display at
 * 100.
 */
package com.mivaro.mobile.yunxin.ui.view.message.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

public class ImageLeftMessageView extends BaseImageMessageView {

    public ImageLeftMessageView(Context context) {
        this(context, null);
    }

    public ImageLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_image_left_view;
    }

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity item, ConversationEntity loveConversations, List<MsgEntity> list, int position) {
        super.showMessage(activity, item, loveConversations, list, position);
        if (mMessage != null && mChatImageView != null) {
            String imageUrl = mMessage.getMsgContent1();
            // Progress is pinned at 100 here, unlike the right-hand view, which shows send
            // progress.
            mChatImageView.setProgress(100);
            if (!TextUtils.isEmpty(imageUrl)) {
                // The tag holds the URL last shown, so a recycled view bound again to the same URL
                // skips the reload; a null or different tag triggers loadImage.
                if (mChatImageView.getTag() == null || !imageUrl.equals(mChatImageView.getTag().toString())) {
                    if (context != null) {
                        loadImage(mChatImageView, imageUrl);
                    }
                }
            } else {
                mChatImageView.setImageResource(R.drawable.default_background_small);
            }
            // The tag is updated even for an empty URL, so a later non-empty URL always counts as
            // changed.
            mChatImageView.setTag(imageUrl);
        }
    }

    /**
     * Returning true makes the base class skip reading the rotation degree for these images.
     */
    @Override
    protected boolean isServerMsg() {
        return true;
    }

}
