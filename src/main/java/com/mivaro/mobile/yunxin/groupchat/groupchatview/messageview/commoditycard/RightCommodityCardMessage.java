/*
 * Commodity card message on the current user's side: it only picks the right-side layout and
 * returns false from isServerMsg, adding no sender lookup.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * describe: 右侧-商品卡片消息
 */

public class RightCommodityCardMessage extends BaseCommodityCardMessageView {

    public RightCommodityCardMessage(Context context) {
        this(context, null);
    }

    public RightCommodityCardMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_commodity_card_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
