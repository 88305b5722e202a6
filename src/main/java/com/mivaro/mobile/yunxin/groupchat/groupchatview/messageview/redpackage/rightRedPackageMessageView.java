/*
 * Shows a sent red-package message by supplying the right-hand layout and reporting the message as
 * not from the server, so the menu offers the cancel option when MessageUtils allows it.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * Description: 发送的红包消息view
 */

public class rightRedPackageMessageView extends BaseRedPackageMessageView {
    public rightRedPackageMessageView(Context context) {
        this(context, null);
    }

    public rightRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_red_package_right_view;
    }
}
