/*
 * Left-hand text bubble. It inflates the left layout and reports itself as a server message, a
 * flag BaseTextMessageView passes to ExpressionUtil while building spans.
 */
package com.mivaro.mobile.yunxin.ui.view.message.text;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * 纯文本左气泡
 */

public class TextLeftMessageView extends BaseTextMessageView {

    public TextLeftMessageView(Context context) {
        this(context, null);
    }

    public TextLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_text_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

}
