/*
 * Text view that always reports itself as focused, so focus-dependent TextView behavior such as
 * marquee scrolling runs even when another view holds focus.
 */
package com.mivaro.player.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FocusTextView extends AppCompatTextView {
    public FocusTextView(Context context) {
        super(context);
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override public boolean isFocused() {
        return true;
    }
}
