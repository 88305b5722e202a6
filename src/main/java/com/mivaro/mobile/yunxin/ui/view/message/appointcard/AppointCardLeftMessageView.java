/*
 * The left-hand variant of the appoint card row. It inflates the left layout and returns true from
 * isServerMsg. After the base views are bound, it gives the chat_layout container the
 * bg_chat_item_left background.
 */
package com.mivaro.mobile.yunxin.ui.view.message.appointcard;

import android.content.Context;
import android.view.ViewGroup;

import com.mivaro.mobile.yunxin.ui.R;

public class AppointCardLeftMessageView extends BaseAppointCardMessageView {

    public AppointCardLeftMessageView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_appoint_card_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    protected void findView() {
        super.findView();
        ViewGroup parent = (ViewGroup) findViewById(R.id.chat_layout);
        parent.setBackgroundResource(R.drawable.bg_chat_item_left);
    }

}
