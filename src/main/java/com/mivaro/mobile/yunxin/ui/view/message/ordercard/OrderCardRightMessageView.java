/*
 * Order card shown on the user's own side of the chat. It uses the right-hand layout and reports
 * isServerMsg as false; all parsing and binding comes from the base class.
 */
package com.mivaro.mobile.yunxin.ui.view.message.ordercard;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * 右边订单卡片消息
 *
 */

public class OrderCardRightMessageView extends BaseOrderCardMessageView {
    public OrderCardRightMessageView(Context context) {
        this(context, null);
    }

    public OrderCardRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_order_card_right_view;
    }
}
