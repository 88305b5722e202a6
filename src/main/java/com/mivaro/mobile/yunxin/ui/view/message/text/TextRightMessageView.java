/*
 * Right-hand text bubble. It inflates the right layout and reports itself as not a server message,
 * the flag BaseTextMessageView hands to ExpressionUtil.
 */
package com.mivaro.mobile.yunxin.ui.view.message.text;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * 纯文本右气泡
 */

public class TextRightMessageView extends BaseTextMessageView {

    public TextRightMessageView(Context context) {
        this(context, null);
    }

    public TextRightMessageView(Context context, AttributeSet attrs) {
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
