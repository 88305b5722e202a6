/*
 * Shows message types the view does not support as a received text bubble. The sender name, avatar
 * and long-click come from the left text view, and the body is replaced by the message's display
 * tip. Copying uses the same tip, so the copied text matches what is shown.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

/**
 * @describle 未识别的消息类型View
 */

public class GroupUnrecognizedMessageView extends GroupTextLeftMessageView{

    public GroupUnrecognizedMessageView(Context context) {
        super(context);
    }

    public GroupUnrecognizedMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity entity, List<MsgEntity> msgEntities, int position) {
        super.showMessage(activity, msgEntity, entity, msgEntities, position);
        if (mMessage == null){
            return;
        }
        // This runs after the superclass, so the tip replaces the text the superclass bound.
        mTextView.setText(mMessage.getShowTip());
    }

    @Override
    protected String getMenuCopyText() {
        // The copied text is the displayed tip, not the raw message content.
        return mMessage.getShowTip();
    }
}
