/*
 * Left-hand one-to-one chat bubble that supplies the left layout to its base class and always
 * reports its message as a server message; findView only defers to the base class.
 */
package com.mivaro.mobile.yunxin.ui.view.message.oto;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.ui.R;

public class OTOLeftMessageView extends BaseOTOMessageView {

    public OTOLeftMessageView(Context context) {
        this(context, null);
    }

    public OTOLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_oto_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
