/*
 * Bind-time view for a hidden group message: it inflates its own layout, shows whatever the base
 * class draws, and reports itself as not a server message.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.tip;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.view.message.BaseMessageView;

import java.util.List;

/**
 * File Description:隐藏消息
 */
public class GroupHideMessageView extends BaseMessageView {

    public GroupHideMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupHideMessageView(Context context) {
        this(context, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_group_hide_view;
    }

    @Override
    public void showMessage(SuningBaseActivity activity, MsgEntity msgEntity, ConversationEntity currentConversation, List<MsgEntity> messageList, int messagePosition) {
        // Adds no behaviour beyond the base binding.
        super.showMessage(activity, msgEntity, currentConversation, messageList, messagePosition);
    }

    @Override
    protected boolean isServerMsg() {
        // Returns false unconditionally, unlike the notice view, which answers from isReceiveMsg.
        return false;
    }
}
