/*
 * An image button that claims every touch gesture it receives and keeps ancestors from taking it
 * over while the finger moves.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 滑动时禁止父控件拦截touch事件，始终消费事件
 */
public class ForceTouchImageButton extends AppCompatImageButton {
    public ForceTouchImageButton(Context context) {
        super(context);
    }

    public ForceTouchImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForceTouchImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a move event asks the parent to stop intercepting; any other action lifts that
        // request again.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        super.dispatchTouchEvent(ev);
        // Returns true whatever super returned, so the button keeps getting the rest of the
        // gesture.
        return true;
    }
}
