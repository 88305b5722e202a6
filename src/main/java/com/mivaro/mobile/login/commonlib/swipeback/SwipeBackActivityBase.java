package com.mivaro.mobile.login.commonlib.swipeback;

/**
 * Implemented by activities that can be closed by a swipe gesture; the methods toggle the gesture
 * and trigger the exit.
 */
public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public abstract SwipeBackLayout getSwipeBackLayout();

    /**
     * 设置是否开启手势
     *
     * @param enable 是否开启
     */
    public abstract void setSwipeBackEnable(boolean enable);

    /**
     * 滑动退出
     */
    public abstract void scrollToFinishActivity();
}
