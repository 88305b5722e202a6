/*
 * ViewPager that ignores swipes until setScanScroll(true). While swiping is off, both touch
 * methods return false, so this view neither intercepts nor consumes touches and they stay with
 * its children.
 */
package com.mivaro.bluetooth.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    /**
     * False at construction, so a new pager cannot be swiped.
     */
    private boolean scrollEnabled = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置可滑动与否
     */
    public void setScanScroll(boolean isCanScroll) {
        scrollEnabled = isCanScroll;
    }

    /**
     * 当可滑动时，自动调用父类的处理方式，否则不处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled ? super.onTouchEvent(ev) : false;
    }

    /**
     * 当可滑动时，自动调用父类的处理方式，否则不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

}
