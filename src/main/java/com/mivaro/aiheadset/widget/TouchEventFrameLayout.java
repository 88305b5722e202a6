/*
 * Hands this layout's touch interception and touch handling to an outside processor when one is
 * set. In that case both onInterceptTouchEvent and onTouchEvent return whatever the processor
 * returns and skip the FrameLayout defaults. With no processor the layout behaves as a plain
 * FrameLayout.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchEventFrameLayout extends FrameLayout {

    public interface TouchEventProcessor {

        boolean interceptTouchEvent(MotionEvent ev);

        boolean handleTouchEvent(MotionEvent ev);
    }

    private TouchEventProcessor processor;

    public TouchEventFrameLayout(@NonNull Context context) {
        super(context);
    }

    public TouchEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (processor != null) {
            return processor.interceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (processor != null) {
            return processor.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Setting null restores the FrameLayout behaviour for both calls. A new processor takes effect
     * from the next touch event delivered.
     */
    public void setTouchEventProcessor(TouchEventProcessor processor) {
        this.processor = processor;
    }
}
