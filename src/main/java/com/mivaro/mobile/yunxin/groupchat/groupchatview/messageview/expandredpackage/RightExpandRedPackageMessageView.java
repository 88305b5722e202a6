/*
 * Right-side variant for the user's own messages: it only supplies its layout and reports
 * isServerMsg as false, so the base menu may offer cancel.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.ui.R;

public class RightExpandRedPackageMessageView extends BaseExpandRedPackageMessageView {
    @Override
    protected boolean isServerMsg() {
        return false;
    }


    public RightExpandRedPackageMessageView(Context context) {
        this(context, null);
    }

    public RightExpandRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_red_package_right_view;
    }
}
