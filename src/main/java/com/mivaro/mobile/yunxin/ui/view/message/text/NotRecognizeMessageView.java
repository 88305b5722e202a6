/*
 * Shows a left bubble whose text is the message's show tip rather than its content. The parent's
 * full text rendering runs first, and this class then overwrites the text, the long-click
 * listener, the menu and the copy text.
 */
package com.mivaro.mobile.yunxin.ui.view.message.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

public class NotRecognizeMessageView extends TextLeftMessageView {
    public NotRecognizeMessageView(Context context) {
        super(context);
    }
    public NotRecognizeMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity msg, ConversationEntity conversationEntity, List<MsgEntity> messageList, int sendStatus) {
        super.showMessage(activity, msg, conversationEntity, messageList, sendStatus);
        if (msg == null) {
            return;
        }

        // Replaces the text the parent set. It reads mMessage rather than msg, relying on the
        // parent chain to have stored the message.
        mTextView.setText(mMessage.getShowTip());

        // Replaces the parent's listener, so a long press only opens the menu and does not touch
        // any link spans.
        mTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return false;
            }
        });
    }

    @Override
    public int[] getMenuItems() {
        if (mMessage != null) {
            // Only item 1 is offered, and its copy text is the same show tip that is displayed.
            return new int[]{1};
        }
        return null;
    }

    @Override
    protected String getMenuCopyText() {
        return mMessage.getShowTip();
    }
}
