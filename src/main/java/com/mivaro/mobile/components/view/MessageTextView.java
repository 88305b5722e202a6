/*
 * Makes the text view a square whose side follows its text: empty text uses the last value given
 * to setMinWidth, any other text the last value given to setMaxWidth. Both values are static, so
 * every instance shares them and the latest call on any instance wins.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MessageTextView extends TextView {

    private static int sMaxSize;
    private static int sMinSize;

    public MessageTextView(final Context context) {
        super(context);
    }

    public MessageTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setMinWidth(final int minwidth) {
        super.setMinWidth(minwidth);
        sMinSize = minwidth;

    }

    @Override
    public void setMaxWidth(final int maxwidth) {
        super.setMaxWidth(maxwidth);
        sMaxSize = maxwidth;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        correctSize(getText());
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);
        correctSize(text);
    }

    private void correctSize(final CharSequence text) {
        if (getLayoutParams() == null) {
            return;
        }
        // Null and zero-length text both count as empty; only the width is compared, and setSize
        // is skipped when it already matches so requestLayout is not repeated.
        if (TextUtils.isEmpty(text)) {
            if (getLayoutParams().width != sMinSize) {
                setSize(sMinSize);
            }
        } else if (getLayoutParams().width != sMaxSize) {
            setSize(sMaxSize);
        }
    }

    private void setSize(final int size) {
        getLayoutParams().width = size;
        // Height takes the same value, keeping the view square.
        getLayoutParams().height = size;
        requestLayout();
    }
}
