/*
 * This is the right-hand group voice bubble for the user's own messages. It only picks its layout
 * and reports itself as not received. All binding and menu logic comes from the group base class.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.voice;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.util.List;

public class GroupVoiceRightMessageView extends BaseGroupVoiceMessageView {

    public GroupVoiceRightMessageView(Context context) {
        super(context, null);
    }

    public GroupVoiceRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_voice_right_view;
    }

    @Override
    public void showMessage(SuningBaseActivity mActivity, MsgEntity msg, ConversationEntity mCurConversation, List<MsgEntity> messageList, int position) {
        super.showMessage(mActivity, msg, mCurConversation, messageList, position);
    }

    @Override
    protected boolean isServerMsg() {
        // False selects the sender branches in getMenuItems, where the cancel entry 2 can appear.
        return false;
    }
}
