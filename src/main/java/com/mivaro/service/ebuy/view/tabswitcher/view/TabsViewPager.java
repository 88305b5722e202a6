/*
 * ViewPager whose paging can be switched off, and which asks ExtendedWebView children directly
 * whether they can scroll horizontally. With paging disabled, both touch handlers report false and
 * scrollTo is ignored, so the pager stays on its current page. The super handlers still run in
 * either case.
 */
package com.mivaro.service.ebuy.view.tabswitcher.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.service.ebuy.view.tabswitcher.webview.ExtendedWebView;

/**
 * 描述：解决{滑动事件冲突问题}
 */
public class TabsViewPager extends ViewPager {

    private boolean mIsPagingEnabled = true;

    public TabsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ExtendedWebView) {
            // dx is negated to match ViewPager's own check, which passes -dx to
            // canScrollHorizontally.
            return ((ExtendedWebView) v).canScrollHor(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first, so the pager keeps tracking the gesture even while paging is disabled.
        return super.onTouchEvent(event) && mIsPagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event) && mIsPagingEnabled;
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        mIsPagingEnabled = isPagingEnabled;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Any scrollTo call, from touch or from code, is dropped while paging is disabled.
        if (mIsPagingEnabled) {
            super.scrollTo(x, y);
        }
    }
}
