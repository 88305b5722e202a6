/*
 * Outer ScrollView that works with nested inner scroll views. It records in isEnd whether it has
 * scrolled to its bottom, which the inner views read. It also takes a can-scroll flag from them:
 * while the flag is false it never intercepts, so touches reach the children. Flings are slowed to
 * a quarter. Every scroll change is passed to the registered listeners together with a stored
 * scroll edge.
 */
package com.mivaro.service.ebuy.view.tabswitcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class OutScrollView extends ScrollView
{

    /**
     * Set by the inner views through setCanScroll.
     */
    private boolean mCanScroll = true;
    /**
     * Updated only in the touch handlers, so a fling or a scroll from code leaves it unchanged
     * until the next touch.
     */
    private boolean isEnd = false;
    private int mScrollEdge;


    public OutScrollView(Context context)
    {
        super(context);
    }

    public OutScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public OutScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    //惯性滑动速度降为四分之一
    @Override
    public void fling(int velocityY)
    {
        // Shifting right by 2 divides the velocity by 4, e.g. 4000 becomes 1000.
        super.fling(velocityY >> 2);
    }

    /**
     * 拦截事件处理，同时更新是否滑到底部
     *
     * @param ev
     * @return 不可滚动时为false，否则为父类的拦截结果
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // super runs first, so its gesture tracking sees every event even while interception is
        // blocked.
        boolean result = super.onInterceptTouchEvent(ev);
        if (!mCanScroll)
        {
            return false;
        }
        // getChildAt(0) is the ScrollView's single child and must exist here.
        View view = getChildAt(0);
        // Bottom test with 5 px slack: a 2000 px child, no padding and an 800 px view is at its
        // end once scrollY reaches 1195.
        isEnd = (view.getHeight() + getPaddingBottom() - 5) <= (getScrollY() + getHeight());
        return result;
    }

    /**
     * touch事件处理，同时更新是否滑到底部
     *
     * @param ev
     * @return 父类的处理结果
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean result = super.onTouchEvent(ev);
        View view = getChildAt(0);
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_UP:
                isEnd = (view.getHeight() + getPaddingBottom() - 5) <= (getScrollY() + getHeight());
                break;
            case MotionEvent.ACTION_MOVE:
                isEnd = (view.getHeight() + getPaddingBottom() - 5) <= (getScrollY() + getHeight());
                break;
        }
        return result;
    }

    public void setCanScroll(boolean canScroll)
    {
        mCanScroll = canScroll;
    }

    public boolean isEnd()
    {
        return isEnd;
    }


    private ArrayList<OnOutScrollChangedListener> mOnScrollChangedListeners = new ArrayList<>();

    /**
     * Stored only to be handed to listeners.
     */
    public void setScrollEdge(int scrollEdge) {mScrollEdge = scrollEdge;}

    public int getScrollEdge() {return mScrollEdge;}

    public void addOnScrollChangedListener(OnOutScrollChangedListener listener) {
        mOnScrollChangedListeners.add(listener);
    }

    public interface OnOutScrollChangedListener
    {
        void onScrollChanged(int newT, int currentT, int scrollEdge);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnOutScrollChangedListener listener : mOnScrollChangedListeners) {
            // Passes the new x and y offsets, l then t, followed by mScrollEdge, in the order the
            // listeners were added.
            listener.onScrollChanged(l, t, mScrollEdge);
        }
    }
}
