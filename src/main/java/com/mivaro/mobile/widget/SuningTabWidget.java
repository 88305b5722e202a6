/*
 * TabWidget that drops any Exception thrown by the base onFocusChange, so focus changes within the
 * tab row do not pass those exceptions on.
 */
package com.mivaro.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

public class SuningTabWidget extends TabWidget {
    public SuningTabWidget(Context context) {
        super(context);
    }

    public SuningTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuningTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            // An exception here is dropped without logging, and any state is left as the base call
            // had it.
            super.onFocusChange(v, hasFocus);
        } catch (Exception e) {
            // 忽略焦点切换时抛出的异常
        }

    }
}
