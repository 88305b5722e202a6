/*
 * ViewPager whose touch handling can be switched off with setScrollable; AudioBanner switches it
 * off when it has fewer than two elements.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AudioBannerViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public AudioBannerViewPager(Context context) {
        super(context);
    }

    public AudioBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // When scrolling is disabled, or while on index 0 with no child pages, the event is
        // neither intercepted nor consumed and false is returned to the parent.
        if (scrollEnabled) {
            if (!(getCurrentItem() == 0 && getChildCount() == 0)) {
                 ret = super.onTouchEvent(ev);
            }
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (scrollEnabled) {
            if (!(getCurrentItem() == 0 && getChildCount() == 0)) {
                ret = super.onInterceptTouchEvent(ev);
            }
        }
        return ret;
    }

    public void setScrollable(boolean flag) {
        scrollEnabled = flag;
    }
}
