/*
 * Right-hand evaluation message view whose only addition to BaseEvaluateMessageView is isServerMsg
 * returning false; the one-argument constructor delegates with null attributes.
 */
package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import android.content.Context;
import android.util.AttributeSet;

public class EvaluateRightMessageView extends BaseEvaluateMessageView {
    public EvaluateRightMessageView(Context context) {
        this(context, null);
    }

    public EvaluateRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
