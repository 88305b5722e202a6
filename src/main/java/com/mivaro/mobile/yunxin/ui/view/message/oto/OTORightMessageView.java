/*
 * Right-hand one-to-one chat bubble that supplies the right layout and always reports its message
 * as not coming from the server, leaving everything else to the base class.
 */
package com.mivaro.mobile.yunxin.ui.view.message.oto;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.ui.R;

public class OTORightMessageView extends BaseOTOMessageView {
    public OTORightMessageView(Context context) {
        this(context, null);
    }

    public OTORightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_oto_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
