/*
 * Shows text messages the current user sent in a group. It supplies only the right-side layout and
 * reports isServerMsg as false, so the base shows the own-message menu with the recall item when
 * allowed.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.groupchat.R;

/**
 * @desc 群聊自己发送的文本消息
 * <p>
 */

public class GroupTextRightMessageView extends BaseGroupTextMessageView {


    public GroupTextRightMessageView(Context context) {
        super(context,null);
    }

    public GroupTextRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_text_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
