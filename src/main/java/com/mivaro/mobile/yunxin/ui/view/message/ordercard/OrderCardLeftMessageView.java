/*
 * Order card shown on the server side of the chat. It differs from the right-hand variant only in
 * its layout resource and in reporting isServerMsg as true.
 */
package com.mivaro.mobile.yunxin.ui.view.message.ordercard;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * 左边订单卡片消息
 *
 */
public class OrderCardLeftMessageView extends BaseOrderCardMessageView {
    public OrderCardLeftMessageView(Context context) {
        this(context, null);
    }

    public OrderCardLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_order_card_left_view;
    }
}
