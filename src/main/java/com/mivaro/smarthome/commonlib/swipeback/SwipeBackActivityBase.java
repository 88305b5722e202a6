/*
 * Declares what a swipe-back activity exposes: access to its SwipeBackLayout, a switch for the
 * gesture, and a call that scrolls the activity closed.
 */
package com.mivaro.smarthome.commonlib.swipeback;

public interface SwipeBackActivityBase {
    public abstract SwipeBackLayout getSwipeBackLayout();

    public abstract void setSwipeBackEnable(boolean enable);

    public abstract void scrollToFinishActivity();
}
