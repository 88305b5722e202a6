/*
 * Left-hand evaluation message view whose only addition to BaseEvaluateMessageView is isServerMsg
 * returning true; the one-argument constructor delegates with null attributes.
 */
package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import android.content.Context;
import android.util.AttributeSet;

public class EvaluateLeftMessageView extends BaseEvaluateMessageView {
    public EvaluateLeftMessageView(Context context) {
        this(context, null);
    }

    public EvaluateLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
